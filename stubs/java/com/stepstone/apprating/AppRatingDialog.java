// Stand-in for the rating dialog library (com.stepstone.apprating), which no registry serves:
// written from MainActivity's calls, with only what it uses. The activity passed to create() gets
// the buttons' calls.
package com.stepstone.apprating;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.stepstone.apprating.listener.RatingDialogListener;

import java.util.List;

public class AppRatingDialog {

    private final Builder builder;
    private final Activity activity;

    private AppRatingDialog(Builder builder, Activity activity) {
        this.builder = builder;
        this.activity = activity;
    }

    public void show() {
        final RatingDialogListener listener = (RatingDialogListener) activity;
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView description = new TextView(activity);
        description.setText(builder.description);
        final RatingBar stars = new RatingBar(activity);
        stars.setNumStars(5);
        stars.setStepSize(1);
        final TextView note = new TextView(activity);
        stars.setOnRatingBarChangeListener((bar, rating, fromUser) -> note.setText(noteFor((int) rating)));
        stars.setRating(builder.defaultRating);
        note.setText(noteFor(builder.defaultRating));
        final EditText comment = new EditText(activity);
        comment.setText(builder.defaultComment);
        layout.addView(description);
        layout.addView(stars, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.addView(note);
        layout.addView(comment);
        // This stub shows a platform AlertDialog directly, so Robolectric's ShadowAlertDialog
        // finds it, while the library shows its dialog through a fragment.
        new AlertDialog.Builder(activity)
                .setTitle(builder.title)
                .setView(layout)
                .setPositiveButton(builder.positiveText, (dialog, which) ->
                        listener.onPositiveButtonClicked((int) stars.getRating(), comment.getText().toString()))
                .setNegativeButton(builder.negativeText, (dialog, which) -> listener.onNegativeButtonClicked())
                .setNeutralButton(builder.neutralText, (dialog, which) -> listener.onNeutralButtonClicked())
                .show();
    }

    private String noteFor(int rating) {
        return rating >= 1 && rating <= builder.noteDescriptions.size() ? builder.noteDescriptions.get(rating - 1) : "";
    }

    public static class Builder {
        private int positiveText;
        private int negativeText;
        private int neutralText;
        private List<String> noteDescriptions;
        private int defaultRating;
        private int defaultComment;
        private int title;
        private int description;

        public Builder setPositiveButtonText(int text) {
            positiveText = text;
            return this;
        }

        public Builder setNegativeButtonText(int text) {
            negativeText = text;
            return this;
        }

        public Builder setNeutralButtonText(int text) {
            neutralText = text;
            return this;
        }

        public Builder setNoteDescriptions(List<String> notes) {
            noteDescriptions = notes;
            return this;
        }

        public Builder setDefaultRating(int rating) {
            defaultRating = rating;
            return this;
        }

        public Builder setDefaultComment(int comment) {
            defaultComment = comment;
            return this;
        }

        public Builder setTitle(int text) {
            title = text;
            return this;
        }

        public Builder setDescription(int text) {
            description = text;
            return this;
        }

        public AppRatingDialog create(Activity activity) {
            return new AppRatingDialog(this, activity);
        }
    }
}
