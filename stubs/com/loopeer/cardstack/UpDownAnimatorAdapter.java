// Replacement for the loopeer CardStack library's UpDownAnimatorAdapter: cards slide up and down to their new places
// when one is expanded or collapsed.
package com.loopeer.cardstack;

import android.transition.ChangeBounds;
import android.transition.TransitionManager;

public class UpDownAnimatorAdapter {

    private final CardStackView cardStackView;

    public UpDownAnimatorAdapter(CardStackView cardStackView) {
        this.cardStackView = cardStackView;
    }

    void beforeChange() {
        TransitionManager.beginDelayedTransition(cardStackView, new ChangeBounds().setDuration(300));
    }
}
