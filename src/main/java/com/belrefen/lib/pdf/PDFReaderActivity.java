/*
 * Shows a local PDF file as a vertical list of page images under a title line. open() puts the
 * path and title into the launch intent. onCreate builds the layout in code, then opens the file
 * read-only and a PdfRenderer on it. Only after both succeed does the ListView get its adapter,
 * which renders each page as the list asks for it. The renderer and descriptor live as long as the
 * activity and are closed in onDestroy.
 */
package com.belrefen.lib.pdf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

/**
 * 讲义阅读页：把本地 PDF 文件逐页画出来，上下滚动阅读。
 */
public class PDFReaderActivity extends Activity {

    private PdfRenderer renderer;
    private ParcelFileDescriptor descriptor;

    /**
     * 打开本地 PDF
     *
     * @param context 上下文
     * @param path    文件路径
     * @param title   标题
     */
    public static void open(Context context, String path, String title) {
        Intent intent = new Intent(context, PDFReaderActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("title", title);
        // Starting an activity from a non-activity context such as the application needs
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(this);
        titleView.setText(getIntent().getStringExtra("title"));
        root.addView(titleView);
        ListView pages = new ListView(this);
        // Height 0 with weight 1 lets the list take all the space left below the title.
        root.addView(pages, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        String path = getIntent().getStringExtra("path");
        // A null path (new File(null) throws NullPointerException), a missing file or a file
        // PdfRenderer cannot parse all end in this catch. The activity then shows the message and
        // closes before any adapter is set.
        try {
            descriptor = ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(descriptor);
        } catch (IOException | RuntimeException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        pages.setAdapter(new PageAdapter());
    }

    @Override
    protected void onDestroy() {
        // Either can still be null when opening failed, because onDestroy runs after that finish()
        // too. The renderer is closed before the descriptor it reads from.
        if (renderer != null) {
            renderer.close();
        }
        if (descriptor != null) {
            try {
                descriptor.close();
            } catch (IOException ignored) {
            }
        }
        super.onDestroy();
    }

    /** 每一行是一页，宽度铺满屏幕 */
    private class PageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The adapter is set only after the renderer was created, so renderer is not null
            // here.
            return renderer.getPageCount();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row view is reused, but a new bitmap is still made on every call.
            ImageView pageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(parent.getContext());
            pageView.setAdjustViewBounds(true);
            // PdfRenderer keeps one page open at a time, so the page is closed right after
            // rendering.
            PdfRenderer.Page page = renderer.openPage(position);
            // The width is at least the page's own width. Example: a 1080 px list and a 595x842
            // page give 1080 wide and 1080*842/595 = 1528 high. The max(1, ...) calls guard
            // against a zero page width and a zero height.
            int width = Math.max(parent.getWidth(), page.getWidth());
            int height = width * page.getHeight() / Math.max(1, page.getWidth());
            Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, height), Bitmap.Config.ARGB_8888);
            // A new ARGB_8888 bitmap is transparent, so it is filled white to give pages that have
            // no background of their own a white one.
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            page.close();
            pageView.setImageBitmap(bitmap);
            return pageView;
        }
    }
}
