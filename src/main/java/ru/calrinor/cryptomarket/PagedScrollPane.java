/*
 * Horizontal pager built on ScrollPane: pages are cells in a single row of an inner Table that
 * serves as the scrolled widget. act watches for the end of any pan, drag or fling and then snaps
 * the nearest page to the centre of the view. setWidth gives every page the pane's width, setPage
 * jumps to a page's left edge, and getPageNumber reports the page whose middle has not yet been
 * scrolled past.
 */
package ru.calrinor.cryptomarket;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;

public class PagedScrollPane extends ScrollPane {

    static int lastVolumePage;

    private float pageSpacing,
            pickDifferenceX = -1, pickAmountX;
    private boolean wasPanDragFling = false;
    private float scrollToPageSpeed = 1000f;

    private Table content = new Table();

    public PagedScrollPane () {
        // content cannot be passed to super, because instance fields are set only after the
        // superclass constructor returns; it is attached right after.
        super(null);
        content.defaults().space(50f);
        super.setWidget(content);
    }

    public PagedScrollPane (Actor widget, ScrollPaneStyle style) {
        super(null, style);
        content.defaults().space(50f);
        super.setWidget(content);
        if (widget != null) addPage(widget, null);
    }

    public PagedScrollPane (Skin skin) {
        super(null, skin);
        content.defaults().space(50f);
        super.setWidget(content);
    }

    public PagedScrollPane (Skin skin, String styleName) {
        super(null, skin, styleName);
        content.defaults().space(50f);
        super.setWidget(content);
    }

    public void addPages(Actor...pages){
        for(Actor page:pages){

            // Table.add without row() keeps every page in the same row, which is what makes paging
            // horizontal.
            content.add(page).expandY().fillY();
        }
    }
    public void addPage(Actor page, Integer height){
        if(height!=null){
            content.add(page).height(height).expandY().fillY();
        }else {
            content.add(page).expandY().fillY();
        }
    }

    @Override
    public void act (float delta) {
        super.act(delta);
        // A snap happens once, on the first frame after any pan, drag or fling stops.
        if (wasPanDragFling && !isPanning() && !isDragging() && !isFlinging()) {
            wasPanDragFling = false;
            scrollToPage();
        } else if (isPanning() || isDragging() || isFlinging())
            wasPanDragFling = true;

    }

    @Override
    public void setWidth (float width) {
        super.setWidth(width);

        // content is a field and is still null if this runs from the superclass constructor.
        if (content != null) {
            for (Cell c : content.getCells()) {
                c.width(width);
            }
            content.invalidate();
        }
    }

    /**
     * Changes the default for later pages and the spacing of pages already added.
     */
    public void setPageSpacing (float pageSpacing) {
        if (content != null) {
            content.defaults().space(pageSpacing);
            for (Cell c : content.getCells()) {
                c.space(pageSpacing);
            }
            content.invalidate();
        }
    }
    private void scrollToPage () {
        final float width = getWidth();
        final float scrollX = getScrollX();
        final float maxX = getMaxX();

        // At either end of the scroll range no snap is done, so the pane can rest fully at its
        // left or right edge.
        if (scrollX >= maxX || scrollX <= 0)
            return;

        Array<Actor> actors = content.getChildren();
        if (actors.size > 0) {
            float pageX = 0, pageWidth = 0;
            for(Actor page:actors){
                pageX = page.getX();
                pageWidth = page.getWidth();
                // Picks the first page whose midpoint is still right of scrollX, or the last page
                // if there is none.
                if (scrollX < pageX + pageWidth * 0.5) break;
            }
            // Example: view width 400, page width 300, page x 350 gives 350 - 50 = 300, then
            // clamped to 0..maxX.
            setScrollX(MathUtils.clamp(pageX - (width - pageWidth) / 2, 0, maxX));//по центру окна прокрутки
        }
    }
    /**
     * Out-of-range s is ignored; layout() runs first so page x positions are current. The scroll
     * lands on the page's left edge, not its centre, and a negative s lands on page 0.
     */
    public void setPage(int s){
        Array<Actor> actors = content.getChildren();
        if(s >= actors.size) return;
        layout();
        float x = 0;
        if (actors.size > 0) {
            int i = 0;
            for(Actor page:actors){
                x = page.getX();
                // The counter passes s at page index s, so the loop stops with x holding that
                // page's position.
                if(++i>s) break;
            }
        }
        setScrollX(x);
    }
    /**
     * Returns -1 when there are no pages, and the last index when scrollX is past every page
     * midpoint.
     */
    public int getPageNumber(){
        float scrollX = getScrollX();
        int i=-1;
        Array<Actor> actors = content.getChildren();
        if (actors.size > 0) {
            for(Actor page:actors){
                i++;
                float pageX = page.getX();
                float pageWidth = page.getWidth();
                if (scrollX < pageX + pageWidth * 0.5) break;
            }
        }

        return i;
    }

}
