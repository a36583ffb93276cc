/*
 * Runs one book-detail request at a time and relays its result to a SurveyCallback. loadBookInfo
 * cancels any request still running, puts the callback into loading state, and starts a new task
 * with this loader as its TaskCallback. onTaskBack splits the returned short into a code and flag
 * bits. For code 1 it ends loading and reports either the book or the task's ret text.
 */
package com.belrefen.book.task;

import com.belrefen.book.request.BookInfoTask;
import com.belrefen.book.request.BookListTask;
import com.belrefen.util.callback.SurveyCallback;
import com.belrefen.util.task.TaskCallback;

public class BookInfoLoader implements TaskCallback {

  private SurveyCallback callback;
  private BookInfoTask   task;

  public void loadBookInfo(SurveyCallback callback, long bookId) {
    this.callback = callback;
    if (task != null) {
      task.cancel();
    }

    if (callback != null) {
      callback.setLoading(true);
    }

    task = new BookInfoTask(this, bookId);
    task.start();
  }

  @Override
  public void onTaskBack(short task) {

    short code = BookListTask.getCodeBits(task);
    task = BookListTask.getFlagBits(task);

    switch (code) {
      case 1:
        if (this.task == null) {
          return;
        }

        if (callback == null) {
          return;
        }

        callback.setLoading(false);

        // a non-zero flag means the request failed
        if (task == 0) {
          callback.onSuccess(this.task.getBook());
        } else {
          callback.onError(this.task.ret);
        }
        // Clearing both fields makes any later reply with code 1 return early at the null checks.
        this.task = null;
        this.callback = null;
        break;
      default:
        break;
    }

  }

}
