// Stand-in for JEI's IScrollGridWidgetFactory (JEI is not available here).
package mezz.jei.api.gui.widgets;

/** A grid of 18px slot cells (columns x visible rows) that scrolls when more slots are added. */
public interface IScrollGridWidgetFactory<R> {
    void setPosition(int x, int y);
}
