/*
 * A dismissable button popup that shows a header image above a row of up to three image options. A
 * click on an option stores its index and closes the popup. Every close then reports the stored
 * index to the listener, and the index is -1 unless an option was clicked since the last
 * activation. Before layout, fillPoint scales the header and each option to a fixed height while
 * keeping their aspect ratios, and reports the total size. onLayout then centres the option row
 * and places the header above it. The setters return this so they can be chained.
 */
package com.obbedex.screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;

/**
 * Header image with up to three selectable image options.
 *
 * @param <T> screen type.
 */
public abstract class ImageSelector<T extends BaseScreen> extends BaseButton<T> {

    /**
     * Receives the clicked option's position (0 to 2), or -1 when the popup closed without a pick.
     */
    public interface SelectionListener {
        void onSelect(ImageSelector target, int index);
    }
    public ImageSelector(T screen, Options options) {
        this(screen, options, true, null);
    }

    public ImageSelector(T screen, Options options, boolean withBackground, Color backgroundColor) {
        super(screen, options, withBackground, backgroundColor);
        // The popup is marked dismissable, so it can close without any option being chosen, and
        // then onClosed reports -1.
        this.setDismissable(true);
    }


    /**
     * Sets the target headerHeight of the banner area in pixels.
     */
    public ImageSelector setHeaderHeight(float v) {
        // fillPoint forces the header to this height and scales its width by the same factor, so
        // the icon's aspect ratio is kept.
        this.headerHeight = v;
        return this;
    }

    /**
     * fillPoint reads this drawable's minimum size directly, so the icon must be set before the
     * content is measured.
     */
    public ImageSelector setIcon(Drawable icon) {
        this.icon = icon;
        return this;
    }

    public ImageSelector setListener(SelectionListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Accepts up drawables for each selectable option.
     */
    public ImageSelector setUpDrawables(Drawable... upDrawables) {
        // Earlier drawables are dropped and null entries are skipped, so later options move down
        // one slot. Only the first three are shown.
        this.upDrawables.clear();
        for (Drawable drawable : upDrawables) {
            if (drawable != null) {
                this.upDrawables.add(drawable);
            }
        }

        return this;
    }



    @Override
    protected LayoutGroup createContent(T screen, Options options) {
        // setHeaderGap and setOptionGap cast getContent() to Content, which relies on this
        // factory.
        return new Content();
    }

    @Override
    protected void onActivate(BaseButton baseButton) {
        super.onActivate(baseButton);
        // The index is reset on every activation so that a dismissal reports -1 rather than an
        // earlier choice.
        this.selectedIndex = -1;
    }
    @Override
    protected void onClosed(int reason) {
        super.onClosed(reason);
        // Runs for every close reason, not only for a click on an option.
        if(listener!=null){
            listener.onSelect(this,selectedIndex);
        }
    }

    public ImageSelector setOptionHeight(float v) {
        this.optionHeight = v;
        return this;
    }

    /**
     * Called by each option's click listener with that option's fixed slot.
     */
    void setSelectedIndex(int index) {
        this.selectedIndex = index;
        // The index is stored first, so anything close triggers already sees it.
        close(index);
    }

    public ImageSelector setHeaderGap(float gap) {
        ((Content) getContent()).headerGap = gap;
        return this;
    }

    public ImageSelector setOptionGap(float gap) {

        ((Content) getContent()).optionGap = gap;
        return this;
    }

    /**
     * Basic layout.
     */
    class Content extends LayoutGroup {
        Content() {
            addActor(header);
            // There are always three buttons, each with its own style object, so fillPoint can set
            // the up and down drawables per slot.
            options = new SizedImageButton[3];
            styles = new ImageButton.ImageButtonStyle[options.length];

            for (int i = 0; i < options.length; i++) {
                SizedImageButton option = new SizedImageButton();
                options[i] = option;
                addActor(option);
                styles[i] = new ImageButton.ImageButtonStyle();

                // Final copies are needed for the anonymous listener, and they bind each button to
                // its own slot.
                final int optionIndex = i;
                final ImageSelector selector = ImageSelector.this;
                option.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        selector.setSelectedIndex(optionIndex);
                    }
                });
            }
        }

        @Override
        protected void onLayout(float contentWidth, float contentHeight) {

            // Number of options to place.
            int numPresent = Math.min(upDrawables.size, options.length);

            // Determine the total size (width and height) such that options can be positioned.
            float totalWidth = 0;
            float maxHeight = 0;
            for (int i = 0; i < numPresent; i++) {
                totalWidth += options[i].getWidth();
                maxHeight = Math.max(options[i].getHeight(), maxHeight);
            }

            // Based on the above, we can calculate the total height of this combination.
            float totalHeight = maxHeight + headerGap + header.getHeight();

            // Example: contentHeight 300 with options 50 high, a 10 gap and a 50 high header gives
            // totalHeight 110, so startY is 95. With contentWidth 400 and two 60 wide options,
            // startX is (400-120-10)/2 = 135.
            float startY = (contentHeight - totalHeight) / 2;
            float startX = (contentWidth - totalWidth - optionGap * (numPresent - 1)) / 2;

            // Set up the main options based on our values.
            for (int i = 0; i < numPresent; i++) {
                options[i].setPosition(startX, startY);
                startX += options[i].getWidth() + optionGap;
            }

            // The header sits above the tallest option, separated by headerGap.
            startY += maxHeight + headerGap;

            startX = (contentWidth - header.getWidth()) / 2;
            // If centring leaves less than 8 px of margin, the header is shrunk to contentWidth-20
            // with 10 px on each side, and its height is divided by the same ratio. Example: a
            // 400×50 header in 300 of width becomes 280×35 at x 10.
            if (startX < 8) {
                float availableWidth = contentWidth - 20;
                float scale = header.getWidth() / availableWidth;
                header.setSize(availableWidth, header.getHeight() / scale);
                startX = 10;
            }
            header.setPosition(startX, startY);
        }

        @Override
        protected void fillPoint(float maxWidth, float maxHeight, Vector2 totals) {

            // Get a header scale.
            float headerScale = icon.getMinHeight() / headerHeight;

            // Set the drawables.
            header.setDrawable(icon);
            // pack sets the natural size first, then height and width are forced. Example: a
            // 200×100 icon with headerHeight 50 gives scale 2 and a width of 100.
            header.pack();
            header.setHeight(headerHeight);
            header.setWidth(icon.getMinWidth() / headerScale);

            float headerWidth = header.getWidth();
            float headerHeight = header.getHeight();

            float width = 0;
            float height = 0;

            // Number of options to place.
            int numPresent = Math.min(upDrawables.size, options.length);

            // Set all the properties needed for the options.
            for (int i = 0; i < numPresent; i++) {
                SizedImageButton option = options[i];
                option.setVisible(true);
                styles[i].up = upDrawables.get(i);
                if (downDrawables.size > i) {
                    styles[i].down = downDrawables.get(i);
                }
                option.setStyle(styles[i]);
                option.pack();

                // The same aspect-keeping scale as the header. Example: a packed 80×40 button with
                // optionHeight 50 becomes 100×50.
                float optionScale = option.getHeight() / optionHeight;
                option.setHeight(optionHeight);
                option.setWidth(option.getWidth() / optionScale);

                height = Math.max(height, option.getHeight());
                width += option.getWidth();
            }

            // The height is header plus option row plus gap, capped at maxHeight. The width is the
            // wider of the header and the options plus numPresent gaps, capped at maxWidth.
            headerHeight = Math.min(maxHeight, headerHeight + height + headerGap);
            headerWidth = Math.max(headerWidth, width + numPresent * optionGap);
            headerWidth = Math.min(maxWidth, headerWidth);


            // Hide the unused options.
            for (int i = numPresent; i < options.length; i++) {
                // Slots without an up drawable are hidden, so only the supplied options are drawn.
                options[i].setVisible(false);
            }

            totals.set(headerWidth, headerHeight);
        }

        @Override
        protected void drawBackground(
            Batch batch, float parentAlpha, float x, float y, float width, float height) {

            // The overlay is drawn only when set; otherwise no background is drawn here.
            if (overlay != null) {
                overlay.draw(batch, x, y, width, height);
            }
        }

        private float headerGap = 10f, optionGap = 10f;
        /**
         * Starts without a drawable; fillPoint assigns the icon on each measure.
         */
        private SizedImage header = new SizedImage((Drawable) null);
        private SizedImageButton[] options;
        private ImageButton.ImageButtonStyle[] styles;
    }

    private float headerHeight = 50, optionHeight = 50;
    private SelectionListener listener;
    private int selectedIndex;
    private Drawable icon, overlay;
    /**
     * fillPoint reads downDrawables by slot to set each option's pressed image when one exists.
     */
    private Array<Drawable> upDrawables = new Array<>(), downDrawables = new Array<>();
}
