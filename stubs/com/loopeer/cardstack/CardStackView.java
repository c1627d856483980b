// Replacement for the loopeer CardStack library's CardStackView (com.loopeer.library:cardstack, not served): the
// adapter's cards are stacked vertically, each one overlapping the one before so that only its top strip shows.
// Tapping a card expands it (shown whole, the others stacked below it); tapping it again collapses the stack.
package com.loopeer.cardstack;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class CardStackView extends ViewGroup {

    private final int collapsedPeek;
    private final int expandedPeek;
    private final List<ViewHolder> holders = new ArrayList<>();
    private StackAdapter<?> adapter;
    private ItemExpendListener itemExpendListener;
    private UpDownAnimatorAdapter animatorAdapter;
    private int expanded = -1;

    public CardStackView(Context context) {
        this(context, null);
    }

    public CardStackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Both overlaps are fixed and the attrs are not read, where the library's CardStackView
        // takes its overlap gaps from XML attributes.
        collapsedPeek = (int) (72 * density);
        expandedPeek = (int) (16 * density);
    }

    public void setAdapter(StackAdapter<?> adapter) {
        this.adapter = adapter;
        adapter.setView(this);
        refresh();
    }

    public void setItemExpendListener(ItemExpendListener listener) {
        itemExpendListener = listener;
    }

    public void setAnimatorAdapter(UpDownAnimatorAdapter animatorAdapter) {
        this.animatorAdapter = animatorAdapter;
    }

    /** Makes one card per item again; an expanded card stays expanded while it still exists. */
    void refresh() {
        removeAllViews();
        holders.clear();
        if (expanded >= adapter.getItemCount()) expanded = -1;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ViewHolder holder = adapter.createAndBind(this, i);
            int position = i;
            holder.itemView.setOnClickListener(v -> toggle(position));
            holders.add(holder);
            addView(holder.itemView);
        }
    }

    private void toggle(int position) {
        if (animatorAdapter != null) animatorAdapter.beforeChange();
        if (expanded >= 0) holders.get(expanded).onItemExpand(false);
        expanded = expanded == position ? -1 : position;
        if (expanded >= 0) holders.get(expanded).onItemExpand(true);
        requestLayout();
        if (itemExpendListener != null) itemExpendListener.onItemExpend(expanded >= 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(),
                MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        int height = getPaddingTop() + getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            height += (i == getChildCount() - 1 || i == expanded) ? getChildAt(i).getMeasuredHeight() : peek();
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = getPaddingTop();
        if (expanded >= 0) {
            View card = getChildAt(expanded);
            card.layout(getPaddingLeft(), top, getPaddingLeft() + card.getMeasuredWidth(), top + card.getMeasuredHeight());
            top += card.getMeasuredHeight();
        }
        for (int i = 0; i < getChildCount(); i++) {
            if (i == expanded) continue;
            View card = getChildAt(i);
            card.layout(getPaddingLeft(), top, getPaddingLeft() + card.getMeasuredWidth(), top + card.getMeasuredHeight());
            top += peek();
        }
    }

    private int peek() {
        return expanded >= 0 ? expandedPeek : collapsedPeek;
    }

    public interface ItemExpendListener {

        void onItemExpend(boolean expend);
    }

    public abstract static class ViewHolder {

        final View itemView;

        public ViewHolder(View view) {
            itemView = view;
        }

        public Context getContext() {
            return itemView.getContext();
        }

        public abstract void onItemExpand(boolean expand);
    }
}
