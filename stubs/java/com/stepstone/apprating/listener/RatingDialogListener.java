// Stand-in for the rating dialog library (com.stepstone.apprating), which no registry serves:
// written from MainActivity's calls, with only what it uses.
package com.stepstone.apprating.listener;

public interface RatingDialogListener {
    void onPositiveButtonClicked(int rate, String comment);

    void onNegativeButtonClicked();

    void onNeutralButtonClicked();
}
