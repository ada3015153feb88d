/*
 * Hosts one content group inside a panel that acts as an overlay button. The constructor builds
 * the content through createContent and picks a background color. onShow and onHide add and remove
 * the click listener and attach or detach any AttachListener content. onLayout places the content
 * whenever the layout runs: it sizes it from its pointAt result, applies the fill and width-ratio
 * limits, centers it, then adjusts for padding, insets and scale. The setters request a layout
 * only when a value really changes, and the package-level notify methods forward to the onClosed
 * and onState hooks.
 */
package com.obbedex.screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.obbedex.screen.actions.TweenAction;

/**
 * Subclasses supply the content group, which onLayout sizes and places inside the button.
 */
public abstract class BaseButton<T extends BaseScreen> extends Panel<T> {

    /**
     * The three colors are built from packed int values and shared by every instance;
     * DEFAULT_BACKGROUND is used when a background is wanted but no color is given.
     */
    public static final Color DEFAULT_BACKGROUND = new Color(204);
    public static final Color HOVER_BACKGROUND = new Color(221);
    public static final Color PRESSED_BACKGROUND = new Color(232);
    private Panel owner;
    /**
     * Read by onLayout, which pins the content to the bottom when this is 4.
     */
    private int layoutMode = 0;

    /**
     * onLayout treats top-only, bottom-only and both-set padding as three separate cases.
     */
    private float padTop = 0f;
    private float padBottom = 0f;

    private boolean fillWidth = false;
    private boolean fillHeight = false;
    /**
     * Fractions of the button's width, with null meaning no limit; the max is applied before the
     * min, so the min wins when they conflict.
     */
    private Float minWidthRatio = null;
    private Float maxWidthRatio = null;
    private float scale = 1;
    /**
     * Written into the content's alpha on every update.
     */
    private float alpha = 1f;
    /**
     * Insets are fractions of an edge coordinate, and opposite insets cancel each other in
     * onLayout.
     */
    private float insetLeft = 0f;
    private float insetRight = 0f;
    private float insetBottom = 0;
    private float insetTop = 0f;

    private float showDelay = 0f;

    /**
     * Reused by onLayout so that no vector is allocated per layout.
     */
    private Vector2 tempPoint = new Vector2();
    private ClickListener clickListener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            super.clicked(event, x, y);
            // Only a dismissable button reacts, and only when the click's target is itself a
            // BaseButton, which is then asked to go back.
            if (isDismissable()) {
                if (event.getTarget() instanceof BaseButton) {
                    ((BaseButton) event.getTarget()).requestBack();
                }
            }

        }
    };
    private LayoutGroup content;
    private Color backgroundColor;

    public BaseButton(T screen, BaseButton.Options options) {
        this(screen, options, true, null);
    }

    public BaseButton(T screen, BaseButton.Options options, boolean withBackground, Color backgroundColor) {
        super(screen);
        // createContent runs before this constructor finishes, so subclass fields are not yet
        // assigned when it is called; a null result adds no child.
        this.content = createContent(screen, options);
        if (this.content != null) {
            addActor(this.content);
        }

        // withBackground false always gives no background, even when a color is passed; true with
        // a null color falls back to DEFAULT_BACKGROUND.
        if (withBackground) {
            if (backgroundColor == null) {
                backgroundColor = DEFAULT_BACKGROUND;
            }
        } else {
            backgroundColor = null;
        }
        this.backgroundColor = backgroundColor;
    }

    public static final Action createAction(TransitionType transitionType, float from, float seconds) {
        // A null end value goes to the tween, unlike createTimedAction, which supplies one.
        return buildTweenAction(transitionType, from, null, seconds);
    }

    public static final Action createTimedAction(TransitionType transitionType, float from, float to, float seconds) {
        return buildTweenAction(transitionType, from, Float.valueOf(to), seconds);
    }

    private static final Action buildTweenAction(TransitionType transitionType, float from, Float to, float seconds) {
        // Actions.action takes the instance from the libGDX action pool, so each call returns a
        // fresh or recycled tween set up here.
        TweenAction action = Actions.action(TweenAction.class);
        action.setType(transitionType);
        action.setFrom(from);
        action.setTo(to);
        action.setDuration(seconds);
        return action;
    }


    protected abstract LayoutGroup createContent(T screen, Options options);

    public BaseButton setOwner(Panel owner) {
        this.owner = owner;
        return this;
    }

    @Override
    protected void onShow() {
        // The listener is added on every show and removed in onHide, so each show and hide pair
        // adds it once; the owner is cleared on every show.
        super.onShow();
        addListener(clickListener);
        setOwner(null);
        if (content instanceof BaseButton.AttachListener) {
            ((BaseButton.AttachListener) content).onAttach(this);
        }
    }

    /**
     * Sizes the content and places it within the given size.
     */
    @Override
    protected void onLayout(float width, float height) {

        // Worked example: width 400, height 100, content size 300 by 60 and maxWidthRatio 0.5 give
        // a width of 200, x = 100 and y = 20.
        LayoutGroup content = this.content;
        // pointAt returns the content's size for this area through its fillPoint; the default
        // LayoutGroup gives back the full width and height.
        Vector2 tempPoint = content.pointAt(width, height, this.tempPoint.setZero());

        float contentWidth = tempPoint.x;
        float contentHeight = tempPoint.y;

        if (fillHeight) {
            contentHeight = height;
        }
        if (fillWidth) {
            contentWidth = width;
        }
        if (this.maxWidthRatio != null) {
            contentWidth = Math.min(contentWidth, (width * maxWidthRatio));
        }
        if (this.minWidthRatio != null) {
            contentWidth = Math.max(contentWidth, width * minWidthRatio);
        }
        float hf = (width - contentWidth) / 2.0f;
        // The int casts drop the fraction so the content sits on whole pixels.
        float x = (int) hf;
        float y = (int) ((height - contentHeight) / 2f);
        if (this.getLayoutMode() == 4) {
            y = 0;
        }
        // With both paddings, height shrinks by their sum and the content is centered in what
        // remains: height 100, pads of 10 each and content 60 give y = 10. With only bottom
        // padding, y is raised to at least padBottom but kept at most height minus contentHeight.
        // With only top padding, y is capped so the top stays padTop below the edge, and kept at
        // least 0.
        if (this.padTop > 0 && this.padBottom > 0) {
            height -= this.padTop + this.padBottom;
            y = (height - contentHeight) / 2.0f;
            y = (int) y;
        } else if (this.padBottom > 0) {
            y = Math.min(height - contentHeight, Math.max(this.padBottom, y));
            y = (int) y;
        } else if (this.padTop > 0) {
            y = Math.max(0, Math.min(height - contentHeight - this.padTop, y));
            y = (int) y;
        }

        float localInsetTop = this.insetTop;
        float localInsetBottom = this.insetBottom;
        float localInsetLeft = this.insetLeft;
        float localInsetRight = this.insetRight;

        // Opposite insets cancel: top 0.3 and bottom 0.1 leave top 0.2 and bottom 0, and equal
        // values leave both at 0.
        if (localInsetTop != 0 && localInsetBottom != 0) {
            if (localInsetTop > localInsetBottom) {
                localInsetTop -= localInsetBottom;
                localInsetBottom = 0;
            } else if (localInsetBottom > localInsetTop) {
                localInsetBottom -= localInsetTop;
                localInsetTop = 0;
            } else {
                localInsetTop = localInsetBottom = 0;
            }
        }

        if (localInsetLeft != 0 && localInsetRight != 0) {
            if (localInsetLeft > localInsetRight) {
                localInsetLeft -= localInsetRight;
                localInsetRight = 0;
            } else if (localInsetRight > localInsetLeft) {
                localInsetRight -= localInsetLeft;
                localInsetLeft = 0;
            } else {
                localInsetLeft = localInsetRight = 0;
            }
        }

        // A top inset lowers y by that fraction of the content's top edge, y + contentHeight.
        if (localInsetTop != 0) {
            y -= (y + contentHeight) * localInsetTop;
        } else if (localInsetBottom != 0) {
            y += (height - y) * localInsetTop;
        }

        // A left inset moves x left by that fraction of the content's right edge, so x = 100,
        // contentWidth 200 and insetLeft 0.25 give x = 25; a right inset moves x right by its
        // fraction of the space up to the right edge.
        if (localInsetLeft != 0) {
            x -= (x + contentWidth) * localInsetLeft;
        } else if (localInsetRight != 0) {
            x += (width - x) * localInsetRight;
        }

        content.setScale(scale);
        // If the content's origin stays at its bottom-left corner, scaling shrinks it toward that
        // corner, so the position shifts by half the lost size to keep it centered: width 200 at
        // scale 0.8 shifts x by 20.
        float scaleX = (contentWidth - (scale * contentWidth)) / 2;
        float scaleY = (contentHeight - (scale * contentHeight)) / 2;
        content.setBounds(x + scaleX, y + scaleY, contentWidth, contentHeight);
        // Runs the content's own onLayout right away with its new size.
        content.invalidateLayout();
    }

    protected void onClosed(int reason) {

    }

    @Override
    protected void drawBackground(Batch batch, float parentAlpha, float x, float y, float width, float height) {
        if (this.backgroundColor != null) {
            // Nothing is drawn while the button has no background color or is fully transparent.
            float alpha = getAlpha();
            if (alpha > 0) {
                DrawHelper.drawActorFilledRect(batch, getScreen().getShapeRenderer(), backgroundColor, this);
            }
        }
    }

    @Override
    public Game getGame() {
        BaseScreen screen = getScreen();
        return screen != null ? screen.getGame() : null;
    }

    public LayoutGroup getContent() {
        return content;
    }


    public boolean close(int reason) {
        // The checks run in order and stop at the first refusal: the screen must be showing this
        // overlay and acceptsClose must agree before hideOverlay is called, and the result is
        // false if any step refuses.
        return getScreen().isShowingOverlay(this) && acceptsClose(reason) && getScreen().hideOverlay(this, reason);
    }

    public Panel getOwner() {
        return owner;
    }

    /**
     * Subclasses override this to refuse a close for a given reason.
     */
    protected boolean acceptsClose(int reason) {
        return true;
    }
    /**
     * Reports no color here; this class draws its own background in drawBackground.
     */
    @Override
    protected Color getBackgroundColor(){
        return null;
    };

    void notifyClosed(int reason) {
        onClosed(reason);
    }

    @Override
    protected void onHide() {
        removeListener(clickListener);
        LayoutGroup content = this.content;
        // Content is detached before the superclass hide runs, the reverse of onShow, which
        // attaches after super.onShow.
        if (content instanceof BaseButton.AttachListener) {
            ((BaseButton.AttachListener) content).onDetach(this);
        }
        super.onHide();
    }

    void notifyState(int state) {
        onState(state);
    }

    @Override
    protected void onUpdate(float deltaT) {
        super.onUpdate(deltaT);
        LayoutGroup content = this.content;
        if (content != null) {
            // Overwrites the content's alpha every frame from the alpha field, so an alpha set on
            // the content elsewhere does not last.
            float alpha = this.alpha;
            Color color = content.getColor();
            color.a = alpha;
            content.setColor(color);
        }
    }

    protected void onState(int state) {

    }

    /**
     * Sets the bottom padding used when placing the content.
     */
    public BaseButton setPadBottom(float padBottom) {
        // Equal values return early with no relayout; the inset and scale setters follow the same
        // rule.
        if (padBottom != this.padBottom) {
            this.padBottom = padBottom;
            requestLayout();
        }
        return this;
    }

    public BaseButton setContentScale(float scale) {
        if (scale != this.scale) {
            this.scale = scale;
            requestLayout();
        }
        return this;
    }

    public BaseButton setInsetLeft(float insetLeft) {
        if (insetLeft != this.insetLeft) {
            this.insetLeft = insetLeft;
            requestLayout();
        }
        return this;
    }

    public int getLayoutMode() {
        return layoutMode;
    }

    public BaseButton setInsetRight(float insetRight) {
        if (insetRight != this.insetRight) {
            this.insetRight = insetRight;
            requestLayout();
        }
        return this;
    }

    public float getShowDelay() {
        return showDelay;
    }

    /**
     * Sets the least content width as a percentage of the button's width.
     */
    public BaseButton setWidthPercent(float percent) {
        // The percent becomes a fraction, so 50 stores 0.5 as the minimum width ratio; equals also
        // covers the first call, when the stored ratio is null.
        Float ratio = percent / 100f;
        if (!ratio.equals(this.minWidthRatio)) {
            this.minWidthRatio = ratio;
            requestLayout();
        }
        return this;
    }

    public BaseButton setInsetTop(float insetTop) {
        if (insetTop != this.insetTop) {
            this.insetTop = insetTop;
            requestLayout();
        }
        return this;
    }

    /**
     * Content groups that implement this are told when the button shows and hides them.
     */
    public static interface AttachListener {
        public void onAttach(BaseButton button);

        public void onDetach(BaseButton button);
    }

    public static class Options {
    }
}
