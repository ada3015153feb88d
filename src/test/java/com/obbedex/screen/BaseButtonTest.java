/*
 * Checks how a button sizes and places its content on layout, first centred and then with a width
 * percent and a bottom pad.
 */
package com.obbedex.screen;

import com.badlogic.gdx.math.Vector2;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class BaseButtonTest {

    @Test
    public void onLayoutPlacesTheContentWithinTheButton() {
        BaseButton<BaseScreen> button = new BaseButton<BaseScreen>(null, null) {
            @Override
            protected LayoutGroup createContent(BaseScreen screen, Options options) {
                return new LayoutGroup() {
                    @Override
                    protected void fillPoint(float x, float y, Vector2 point) {
                        point.set(100f, 50f);
                    }
                };
            }
        };
        LayoutGroup content = button.getContent();
        // The content is 100 by 50, so x = (301 - 100) / 2 = 100.5, which becomes 100, and y =
        // (200 - 50) / 2 = 75.
        button.onLayout(301f, 200f);
        // Centred, with the offsets truncated.
        assertEquals(100f, content.getX(), 0f);
        assertEquals(75f, content.getY(), 0f);
        assertEquals(100f, content.getWidth(), 0f);

        button.setWidthPercent(50f);
        button.setPadBottom(100f);
        // Half of 300 gives a width of 150 and x = (300 - 150) / 2 = 75, and the bottom pad of 100
        // moves y from 75 to 100.
        button.onLayout(300f, 200f);
        assertEquals(150f, content.getWidth(), 0f);
        assertEquals(75f, content.getX(), 0f);
        assertEquals(100f, content.getY(), 0f);
    }
}
