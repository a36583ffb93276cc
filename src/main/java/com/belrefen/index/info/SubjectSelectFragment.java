package com.belrefen.index.info;

import com.belrefen.index.fragment.SelectSubjectFragment;

/**
 * The subject picker of the dialog screen (KEY 1): the subject list of
 * {@link SelectSubjectFragment}, under the name the dialog screen uses.
 */
public class SubjectSelectFragment extends SelectSubjectFragment {
}
