/*
 * Receives SubjectLoader's result: subject saved, or load failed or empty.
 */
package com.belrefen.login;

public interface SubjectListener {

    void onSubjectReady();

    void onSubjectFailed();

}
