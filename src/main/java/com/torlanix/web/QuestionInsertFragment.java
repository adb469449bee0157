package com.torlanix.web;

/** Asks the shop a new question; its arguments may carry the page and the tab. */
public class QuestionInsertFragment extends WebViewWithControlsFragment {

    /**
     * The 0 is part of the path; a URL argument replaces it whole.
     */
    @Override
    protected String getDefaultPath() {
        return "/Question/QuestionInsert/0";
    }
}
