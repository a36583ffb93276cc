package com.ixberix.tiku.cpa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;

import com.belrefen.arouter.Router;
import com.belrefen.camera.AlbumActivity;
import com.belrefen.faq.activity.AskQuestionActivity;
import com.belrefen.faq.activity.FaqAreaActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;

/** Question bank II: mock exams, own papers, history, records, notes, exam points, sign-in, FAQ. */
public class PapersTest extends AppTestBase {

    /** The device's media store, holding the photos put in it. */
    public static class Album extends ContentProvider {
        static MatrixCursor photos;

        @Override public boolean onCreate() {
            photos = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME});
            return true;
        }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return photos; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    private <T extends android.app.Activity> T open(Class<T> type) throws InterruptedException {
        Intent next = awaitNext();
        assertNotNull(type.getSimpleName() + " started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, next).setup().get();
        settle(300);
        return activity;
    }

    /** FAQ on a question: ask with a photo from the album, then find it under "mine". */
    @Test
    public void askQuestionWithPhotoShowsUnderMine() throws Exception {
        loggedIn("13800000601", "abc12345");
        File photo = new File(app.getCacheDir(), "album-1.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);
        Album.photos.addRow(new Object[]{photo.getPath(), photo.getName()});

        // As QuestionDoFragment's FAQ button builds it for item 90001.
        Router.navigateAbsolute("/faq/area?id=90001&type=2");
        FaqAreaActivity area = open(FaqAreaActivity.class);
        area.findViewById(R.id.ll_my_ask_question).performClick();
        settle(300);
        AskQuestionActivity ask = open(AskQuestionActivity.class);
        ask.findViewById(R.id.img_choose_photo).performClick();
        AlbumActivity albumScreen = open(AlbumActivity.class);
        GridView grid = albumScreen.findViewById(R.id.gv_album);
        grid.performItemClick(null, 0, 0);
        albumScreen.findViewById(R.id.gen_btn_topright).performClick();
        ((EditText) ask.findViewById(R.id.et_msg_content)).setText("为什么不选C？");
        int before = server.state().faqs.size();
        ask.findViewById(R.id.gen_btn_topright).performClick();
        for (int i = 0; i < 100 && server.state().faqs.size() == before; i++) settle(20);
        assertEquals(before + 1, server.state().faqs.size());
        JsonObject faq = server.state().faqs.get(before);
        assertEquals("为什么不选C？", faq.get("content").getAsString());
        assertEquals(90001, faq.get("item_id").getAsInt());
        assertEquals(1, faq.getAsJsonArray("img").size());

        // "Mine" lists it.
        area.findViewById(R.id.rb_my_questions).performClick();
        settle(500);
        Fragment mine = area.getSupportFragmentManager().getFragments().get(1);
        RecyclerView list = mine.getView().findViewById(R.id.gen_empty_data_container);
        com.belrefen.bean.Faq listed = ((com.belrefen.faq.adapter.FaqQuestionAdapter) list.getAdapter()).getItems().get(0);
        assertEquals("为什么不选C？", listed.content);
    }
}
