/*
 * Shows a bookmark tab that moves between a collapsed and an expanded top margin. It inflates its
 * content into a child FrameLayout and controls that child's layout params and visibility. The
 * state is kept as CLOSED or OPENED. setState either applies the margin and icon opacity at once
 * through applyState, or hands the change to an ExpandCollapseAnimator through animateLayout.
 * Clicks on the collapsed icon ask a BookmarkViewListener before flipping the state, and clicks on
 * the expanded icon call its onAction.
 */
package de.welralia.lookup.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import de.welralia.lookup.R;

import unnamed.DialogBuilder;
import unnamed.ExpandCollapseAnimator;

public class BookmarkView extends FrameLayout
{
    private static final long ANIMATION_DURATION = 500L;
    private BookmarkViewListener listener;
    private android.widget.ImageView collapsedIcon;
    private android.widget.ImageView expandedIcon;
    private FrameLayout rootLayout;

    private ViewState state;

    private int marginTopCollapsed;
    private int marginTopExpanded;
    private float opacityCollapsed;
    private float opacityExpanded;
    private ExpandCollapseAnimator animator;

    public BookmarkView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

//------------------------------------------------------------------------------
// public methods
//------------------------------------------------------------------------------

    @Override
    public void setVisibility(int visibility)
    {
        // Visibility is passed to the inflated root child rather than to this view, so this
        // FrameLayout keeps its own visibility while applyState makes the content visible.
        rootLayout.setVisibility(visibility);
    }

    public boolean isCollapsed()
    {
        // Decides "collapsed" from the root child's current top margin, not from state. If the
        // collapsed and expanded margins are equal, it returns true in both states.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) rootLayout.getLayoutParams();
        return (params.topMargin == marginTopCollapsed);
    }

    public int getMarginTopCollapsed()
    {
        return marginTopCollapsed;
    }

    public int getMarginTopExpanded()
    {
        return marginTopExpanded;
    }

    public float getOpacityCollapsed()
    {
        return opacityCollapsed;
    }

    public float getOpacityExpanded()
    {
        return opacityExpanded;
    }

    public FrameLayout getRootLayout()
    {
        return rootLayout;
    }

    public ViewState getState()
    {
        return state;
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        // Applies the initial CLOSED state after inflation: the top margin is set to the collapsed
        // dimension, the icon gets half opacity and the content is made visible.
        applyState();
    }

    public void setBookmarkViewListener(BookmarkViewListener listener)
    {
        this.listener = listener;
    }

    public void setMarginTopCollapsed(int marginTopCollapsed)
    {
        // Only stores the value; the layout changes the next time applyState runs.
        this.marginTopCollapsed = marginTopCollapsed;
    }

    public void setMarginTopExpanded(int marginTopExpanded)
    {
        this.marginTopExpanded = marginTopExpanded;
    }

    public void setOpacityCollapsed(float opacityCollapsed)
    {
        this.opacityCollapsed = opacityCollapsed;
    }

    public void setOpacityExpanded(float opacityExpanded)
    {
        this.opacityExpanded = opacityExpanded;
    }

    public void setState(ViewState state, boolean animated)
    {
        // The field is set before either branch, because applyState and animateLayout both switch
        // on the field rather than on a parameter.
        this.state = state;

        if (animated)
        {
            animateLayout();
        }
        else
        {
            applyState();
        }
    }


//------------------------------------------------------------------------------
// children/enums and listener
//------------------------------------------------------------------------------

    public interface BookmarkViewListener
    {
        boolean canOpen();
        boolean canClose();
        boolean onAction();
    }

    public enum ViewState
    {
        CLOSED, OPENED
    }

    private OnClickListener iconClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (listener != null)
            {
                switch (state)
                {
                    case OPENED:
                        // An OPENED, activated bookmark needs confirmation. The dialog's yes
                        // button is wired as the negative button and is the only path that may
                        // close the view here; the no button has no callback.
                        if (isActivated())
                        {
                            // ask before closing an activated bookmark
                            DialogBuilder dialogBuilder = new DialogBuilder(getContext());
                            dialogBuilder.setTitleRes(R.string.confirm_title);
                            dialogBuilder.setMessageRes(R.string.bookmark_delete_message);
                            dialogBuilder.setNegativeButton(R.string.yes, R.drawable.ic_dialog_yes, (dialog) ->
                            {
                                // The view closes here only when canClose returns false; a true
                                // result leaves it open.
                                if (!listener.canClose())
                                {
                                    state = ViewState.CLOSED;
                                    animateLayout();
                                }
                            });
                            dialogBuilder.setPositiveButton(R.string.no, R.drawable.ic_dialog_no, null);
                            dialogBuilder.getDialog().show();
                            break;
                        }

                        // Same rule without a dialog: closing happens only on a false canClose.
                        if (!listener.canClose())
                        {
                            state = ViewState.CLOSED;
                            animateLayout();
                            break;
                        }
                        break;

                    case CLOSED:
                        // Opening likewise happens only when canOpen returns false.
                        if (!listener.canOpen())
                        {
                            state = ViewState.OPENED;
                            animateLayout();
                            break;
                        }
                        break;
                }
            }
        }
    };

    private OnClickListener expandedClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (listener != null)
            {
                // In OPENED the listener's onAction runs and its result is ignored. The animation
                // below runs in either state, so a click while CLOSED runs the collapse again.
                switch (state)
                {
                    case OPENED:
                        listener.onAction();
                        break;
                }
                animateLayout();
            }
        }
    };

//------------------------------------------------------------------------------
// private methods
//------------------------------------------------------------------------------

    private void init(Context context)
    {
        // Inflated without a parent and added as the only child, so its layout params come from
        // this FrameLayout. Those are MarginLayoutParams, which the later casts rely on.
        rootLayout = (FrameLayout) View.inflate(context, R.layout.view_bookmark, null);
        addView(rootLayout);

        collapsedIcon = rootLayout.findViewById(R.id.bookmark_icon_collapsed);
        expandedIcon = rootLayout.findViewById(R.id.bookmark_icon);

        // Collapsed means pushed down by the dimension resource; expanded means no top margin.
        marginTopCollapsed = getResources().getDimensionPixelSize(R.dimen.bookmark_collapsed_margin_top);
        marginTopExpanded = 0;

        opacityCollapsed = 0.5F;
        opacityExpanded = 1.0F;

        state = ViewState.CLOSED;

        collapsedIcon.setOnClickListener(iconClickListener);
        expandedIcon.setOnClickListener(expandedClickListener);

        animator = new ExpandCollapseAnimator(this);
    }

    private void applyState()
    {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) rootLayout.getLayoutParams();

        // Both cases set the collapsed icon's alpha: opacityCollapsed (0.5 by default) in CLOSED
        // and opacityExpanded (1.0) in OPENED.
        switch (state)
        {
            case CLOSED:
                params.topMargin = marginTopCollapsed;
                collapsedIcon.setAlpha(opacityCollapsed);
                break;

            case OPENED:
                params.topMargin = marginTopExpanded;
                collapsedIcon.setAlpha(opacityExpanded);
                break;
        }

        rootLayout.setLayoutParams(params);
        setVisibility(View.VISIBLE);
    }

    private void animateLayout()
    {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) rootLayout.getLayoutParams();

        switch (state)
        {
            case CLOSED:
                animator.animate(ExpandCollapseAnimator.Direction.COLLAPSE, ANIMATION_DURATION);
                break;

            case OPENED:
                // Expansion only starts while the margin still equals the collapsed value, so a
                // repeated OPENED request on an expanded view does nothing. COLLAPSE has no such
                // check.
                if (isCollapsed())
                {
                    animator.animate(ExpandCollapseAnimator.Direction.EXPAND, ANIMATION_DURATION);
                }
                break;
        }

        // Setting the unchanged params object again requests a new layout pass.
        rootLayout.setLayoutParams(params);
    }
}
