/*
 * Binds each attached photo in the ask screen's grid and picks how to load it from its path.
 * Uploaded server paths are resolved through ApiUrls and shown in a fixed 60dp square. Other http
 * addresses load as given, and anything else loads as a local file. Items that are null or have no
 * path are left unbound.
 */
package com.belrefen.faq.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belrefen.app.AppEnvironment;
import com.belrefen.camera.AlbumImage;
import com.belrefen.cachekey.ApiUrls;
import com.belrefen.common.adapter.BaseListAdapter;
import com.belrefen.faq.R;
import com.belrefen.util.ImageLoader;

import java.util.List;

public class FaqImageAdapter extends BaseListAdapter<AlbumImage> {

    public FaqImageAdapter(List<AlbumImage> data) {
        super(data);
    }

    @Override
    protected int getLayoutId(int position) {
        return R.layout.item_checked_img;
    }

    @Override
    protected void bindView(View convertView, int position) {
        ImageView grid_image = (ImageView) convertView.findViewById(R.id.item_grid_image);
        final AlbumImage albumImage = items.get(position);
        if (albumImage != null && null != albumImage.imagePath) {
            String onlinePath = albumImage.imagePath;
            if (FaqDataHolder.isUploadedImage(onlinePath)) {
                // Converts 60dp to pixels; for example, at density 3.0 the square is 180 pixels.
                int widthHeight = (int) (AppEnvironment.density * 60);
                grid_image.setLayoutParams(new LinearLayout.LayoutParams(widthHeight, widthHeight));
                ImageLoader.loadImage(grid_image, ApiUrls.resolveUrl(FaqDataHolder.stripLeadingSlash(onlinePath)));
            } else if (FaqDataHolder.isHttpUrl(onlinePath)) {
                ImageLoader.loadImage(grid_image, FaqDataHolder.stripLeadingSlash(onlinePath));
            } else {
                ImageLoader.loadFileImage(grid_image, FaqDataHolder.stripLeadingSlash(onlinePath));
            }
        }
    }
}
