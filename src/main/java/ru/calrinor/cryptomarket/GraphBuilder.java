/*
 * Renders a price series into the shared frame buffer with the shared ShapeRenderer and returns
 * the result as scene2d Images. getBigGraph and getWidgetGraph first call init, which turns the
 * prices into screen heights in data, builds a smoothed line in ema, and sets the scale fields
 * percent, zero, xStepWidth and circleSize. The drawing code then maps those heights to pixels
 * through getX and getY. getFundsImage does not call init, so it draws whatever the last init left
 * in these fields. Each call enables blending, binds the frame buffer, draws and unbinds it, so it
 * needs a current GL context.
 */
package ru.calrinor.cryptomarket;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ScreenUtils;

import java.math.BigDecimal;
import java.util.ArrayList;

public class GraphBuilder {
    private ShapeRenderer shapeRenderer;
    private FrameBuffer frameBuffer;
    /**
     * fullwidth and fullheight are the drawn area; width is 90% of fullwidth and is the span the
     * points are spread over; circleSize is the radius of the point markers.
     */
    private int width, height, fullwidth, fullheight, circleSize;
    /**
     * Horizontal pixel distance between neighbouring points, set by init.
     */
    private float xStepWidth;
    /**
     * After init this holds the pixel height of 1% of the first price.
     */
    private float percent = 1;//проценты по которым расчерчивается ось y
    /**
     * Height, before getY, at which a price of 0 lands after the shift and scaling in init;
     * getFundsImage draws its axis there.
     */
    private float zero = 0;
    /**
     * Top and bottom colours of the fill gradient under the line; costTop's alpha is rewritten for
     * every pixel column.
     */
    private Color costTop;
    private Color costBottom;
    private Color alphaGray;
    private Color alphaGreen;
    private Color alphaRed;

    private Array<Float> data;
    private ArrayList<Float> ema;

    public GraphBuilder(FrameBuffer frameBuffer, ShapeRenderer shapeRenderer) {
        this.frameBuffer = frameBuffer;
        this.shapeRenderer = shapeRenderer;
        // cpy is needed because costTop's alpha is changed later, and the shared Color.GREEN
        // constant must stay untouched.
        costTop = Color.GREEN.cpy();
        costBottom = Color.GREEN.cpy();
        costBottom.a = 0;
        alphaGray = new Color(Color.GRAY.r, Color.GRAY.g, Color.GRAY.b, 0.2f);
        alphaGreen = new Color(Color.GREEN.r, Color.GREEN.g, Color.GREEN.b, 0.2f);
        alphaRed = new Color(Color.RED.r, Color.RED.g, Color.RED.b, 0.5f);
        data = new Array<Float>();
        ema = new ArrayList<Float>();
    }

    /**
     * Needs at least one value in dataOrigin or latestPrice, because data.first() is read. Example
     * with height 500 and prices 100, 120, 110: percent 1, shifted data 0, 20, 10, zero -100;
     * koeff 400/20 = 20 gives data 0, 400, 200, zero -2000, percent 20; top is 400, so the
     * centring shift is 200 - 200 = 0.
     */
    private void init(int width, int height, Array<BigDecimal> dataOrigin, BigDecimal latestPrice) {
        fullwidth = width;
        fullheight = height;
        this.width = fullwidth * 90 / 100; //свдинуто ближе к левому краю экрана
        this.height = fullheight;

        data.clear();
        for (int i = 0; i < dataOrigin.size; i++) {
            data.add(dataOrigin.get(i).floatValue());
        }
        if (latestPrice != null) {
            data.add(latestPrice.floatValue());//принудительно выставляется текущая цена, для того, чтобы видеть ее на графике
        }
        // Taken before any shift, so one grid step later always equals 1% of the first price.
        percent = (data.first()) / 100;//сотая часть от первой цены, нужная для расчета масштабного коэфициента по оси У
        float min = data.get(0);//поиск минимума
        for (int i = 0; i < data.size; i++) {
            if (data.get(i) < min) {
                min = data.get(i);
            }
        }
        for (int i = 0; i < data.size; i++) {//перемещение всех значений на ось x:0
            data.set(i, data.get(i) - min);
        }
        zero = -min;//перемещение инвертированной оси на ось x:0
        float max = data.get(0);
        for (int i = 0; i < data.size; i++) {//поиск максимума
            if (data.get(i) > max) {
                max = data.get(i);
            }
        }
        // max is 0 only when every value is equal; scaling is skipped, every value stays 0, and
        // the centring step below puts the flat line at 0.4 of the height.
        if (max != 0) {
            float koeff = (fullheight * 8f / 10f) / (max);//максимум приводится к восьмидесяти процентам от высоты
            for (int i = 0; i < data.size; i++) {//масштабирование датасета по вертикали
                data.set(i, data.get(i) * koeff);
            }
            zero = zero * koeff;
            percent = percent * koeff;//пересчет сдвига процентов под масштабирование датасета
        }

        // After scaling, top is 0.8 of the height, or 0 for a flat series, so the shift below is 0
        // or 0.4 of the height respectively.
        float top = data.get(0);
        for (int i = 0; i < data.size; i++) {//поиск максимума
            if (data.get(i).compareTo(top) > 0) {
                top = data.get(i);
            }
        }
        for (int i = 0; i < data.size; i++) {//перемещение по вертикале на середину
            data.set(i, data.get(i) + this.height * 8f / 10f / 2f - top / 2f);
        }
        zero = zero + this.height * 8f / 10f / 2f - top / 2f;

        // With one point only getX(0) = 0 is used, so any non-zero step would do; this also avoids
        // dividing by zero.
        if (data.size == 1) {
            xStepWidth = this.width;
        } else {
            xStepWidth = ((float) this.width) / (data.size - 1);
        }
        circleSize = 5;//круглышки в узлах графика
        // Above 50 points the radius drops to 1, and the drawing code then skips the circles
        // entirely.
        if (data.size > 50) circleSize = 1;
        ema.clear();
        // Smoothing factor 2/(N+1) with N=EMA_DAYS. Computing it on screen values is equivalent to
        // computing on prices, because shift and scale are linear.
        ema.add(data.get(0));//расчет ema. у первого элемнта тот же минимум что и у основной линии
        // ema[i] = a*data[i] + (1 - a)*ema[i-1] with a = 2/(EMA_DAYS + 1); for example, with a =
        // 0.5, data 0, 400 gives ema 0, 200.
        for (int i = 1; i < data.size; i++) {
            ema.add(data.get(i) * (2f / (Tag.EMA_DAYS + 1)) + ema.get(i - 1) * (1 - (2f / (Tag.EMA_DAYS + 1))));
        }
    }

    /**
     * Full-size chart: background, an optional 1% grid, the green price line with markers and
     * gradient fill, a white drop line from the last point, and the red EMA line.
     */
    public Image getBigGraph(int width, int height, Array<BigDecimal> prices, BigDecimal latestPrice) {
        init(width, height, prices, latestPrice);

        // Blending is needed for the translucent grid, fill and gradient colours; it is switched
        // off again before returning.
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

        frameBuffer.begin();
        shapeRenderer.begin();
        shapeRenderer.setColor(Tag.C_1);
        shapeRenderer.set(ShapeRenderer.ShapeType.Filled);
        shapeRenderer.rect(0, 0, fullwidth, fullheight);

        // height / 25 is integer division, so grid lines are drawn only when they are more than
        // about 4% of the height apart; with height 500 that means percent above 20.
        if (percent > this.height / 25) {//чтобы сетка не получалась слишком густой
            shapeRenderer.setColor(alphaGray);

            // Lines step down from this.height by percent, one line for each 1% of the first
            // price.
            for (float i = 0; i < this.height; i += percent) {
                shapeRenderer.rectLine(0, this.height - (int) i,
                        fullwidth, this.height - (int) i, 1);
            }

        }
        //линия данных
        for (int i = 1; i < data.size; i++) {

            shapeRenderer.setColor(Color.GREEN);
            shapeRenderer.rectLine(
                    (int) getX(i - 1), (int) getY(data.get(i - 1)),
                    (int) getX(i), (int) getY(data.get((i))),
                    3);
            if (circleSize != 1) {
                shapeRenderer.circle(//кружки в точках
                        (int) getX(i), (int) getY(data.get((i))),
                        circleSize
                );
            }

            shapeRenderer.setColor(alphaGreen);
            // Fills the area under the segment one pixel column at a time; y is the segment height
            // at that column, found by linear interpolation between the two end points and then
            // truncated.
            for (int position = (int) getX(i - 1); position < (int) getX(i); position++) {
                float y = (int) ((position - getX(i - 1)) * (getY(data.get(i)) - getY(data.get(i - 1))) / (getX(i) - getX(i - 1)) + getY(data.get(i - 1)));
                // Alpha grows the higher the point sits on screen (the smaller y is); for example,
                // y = 0.1 of the height gives alpha 0.36. The gradient then fades to transparent
                // at this.height.
                costTop.a = (1 - y / this.height) * 2f / 5f;
                shapeRenderer.rectLine(
                        position, y,
                        position, this.height,
                        2, costTop, costBottom);
            }
        }

        shapeRenderer.setColor(Color.WHITE);//вертикалная линия с последнему данному
        shapeRenderer.rectLine(
                (int) getX(data.size - 1), this.height,
                (int) getX(data.size - 1), (int) getY(data.get((data.size - 1))),
                2);
        shapeRenderer.setColor(Color.RED);//красная линия ema
        for (int i = 1; i < data.size; i++) {
            shapeRenderer.rectLine(
                    (int) getX(i - 1), (int) getY(ema.get(i - 1)),
                    (int) getX(i), (int) getY(ema.get(i)),
                    5);
            }

            shapeRenderer.end();

            frameBuffer.end();
            Gdx.gl.glDisable(GL20.GL_BLEND);
            // The Image wraps the frame buffer's own texture, so it changes whenever something is
            // later drawn into this buffer.
            return new Image(frameBuffer.getColorBufferTexture());
    }
    /**
     * Compact chart: no grid and no EMA, a 1-pixel price line with radius-2 markers, a gradient
     * fill and a 2-pixel border.
     */
    public Image getWidgetGraph(int width, int height, Array<BigDecimal> prices, BigDecimal latestPrice) {
        init(width, height, prices, latestPrice);
        // Overrides the value set by init, so markers are drawn even for more than 50 points.
        circleSize = 2;
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

        frameBuffer.begin();
        shapeRenderer.begin();
        shapeRenderer.setColor(Tag.C_0);
        shapeRenderer.set(ShapeRenderer.ShapeType.Filled);
        shapeRenderer.rect(0, 0, fullwidth, fullheight);

        for (int i = 1; i < data.size; i++) {//линия данных
            shapeRenderer.setColor(Color.GREEN);
            shapeRenderer.rectLine(
                    (int)getX(i-1), (int)getY(data.get(i-1)),
                    (int)getX(i), (int)getY(data.get((i))),
                    1);
                if(circleSize != 1) {
                    shapeRenderer.circle(//кружки в точках
                            (int) getX(i), (int) getY(data.get((i))),
                            circleSize
                    );
                }

                shapeRenderer.setColor(alphaGreen);
                for (int position = (int) getX(i - 1); position < (int) getX(i); position++) {
                    float y = (int) ((position - getX(i - 1)) * (getY(data.get(i)) - getY(data.get(i - 1))) / (getX(i) - getX(i - 1)) + getY(data.get(i - 1)));
                    costTop.a = (1 - y / this.height) * 2f / 5f;
                    shapeRenderer.rectLine(
                            position, y,
                            position, this.height,
                            2, costTop, costBottom);
                }
            }
        drawBorders(2);

        shapeRenderer.end();
        // Reads the pixels into a new texture while the buffer is still bound and after end() has
        // flushed the shapes, so this image does not change with later drawing.
        TextureRegion tr = ScreenUtils.getFrameBufferTexture(0, 0, fullwidth, fullheight);
        frameBuffer.end();
        Gdx.gl.glDisable(GL20.GL_BLEND);
        // Mirrors the region vertically before it is wrapped.
        tr.flip(false, true);
        return new Image(tr);
    }

    /**
     * Frames the area in background colour; the right and top lines are pulled in by thick so they
     * stay inside fullwidth and fullheight.
     */
    private void drawBorders(int thick){
        shapeRenderer.setColor(Tag.C_0);
        shapeRenderer.rectLine(0, 0, fullwidth, 0, thick);
        shapeRenderer.rectLine(0, 0, 0, fullheight, thick);
        shapeRenderer.rectLine(fullwidth - thick, 0, fullwidth - thick, fullheight - thick, thick);
        shapeRenderer.rectLine(0, fullheight - thick, fullwidth - thick, fullheight - thick, thick);
    }

    /**
     * Draws the last init result against the zero axis: columns above the axis are green, those
     * below it are red. It reads data, zero, xStepWidth and the sizes from the previous
     * getBigGraph or getWidgetGraph call.
     */
    public Image getFundsImage() {
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        frameBuffer.begin();

        shapeRenderer.begin();
            shapeRenderer.setColor(Color.BLACK);
            shapeRenderer.set(ShapeRenderer.ShapeType.Filled);
            shapeRenderer.rect(0, 0, fullwidth, fullheight);
  //Рисуем красно-зеленый градиент
            shapeRenderer.setColor(1, 1, 1, 0.5f);//ось Х
            shapeRenderer.rectLine(0, (int) getY(zero),
                    width, (int) getY(zero),
                    5);
            for (int i = 1; i < data.size; i++) {
                // Unlike the other fills, the end column is included.
                for (int position = (int) getX(i - 1); position <= (int) getX(i); position++) {

                    int x0 = (int) getX(i - 1);
                    int y0 = (int) getY(data.get(i - 1));
                    int x1 = (int) getX(i);
                    // Uses integer interpolation; Math.max(1, ...) prevents division by zero when
                    // two points round to the same x.
                    int y = (position - x0) * ((int) getY(data.get(i)) - y0) / Math.max(1, x1 - x0) + y0;

                    // A smaller y means a higher value, so a column above the axis gets green.
                    if (y < getY(zero)) shapeRenderer.setColor(alphaGreen);
                    else shapeRenderer.setColor(alphaRed);

                    // If the axis falls beyond this.height, the column starts at this.height
                    // instead. In the init example, zero -2000 with height 500 gives getY(zero) =
                    // 450 + 2000 = 2450, so every column starts at 500.
                    if (getY(zero) > height)
                        shapeRenderer.rectLine(position, height, position, y, 2);
                    else shapeRenderer.rectLine(position, (int) getY(zero), position, y, 2);
                }

                shapeRenderer.setColor(1, 1, 1, 1);//линия данных
                shapeRenderer.rectLine(
                        (int) getX(i - 1), (int) getY(data.get(i - 1)),
                        (int) getX(i), (int) getY(data.get((i))),
                        5);
                if (circleSize > 1) shapeRenderer.circle(//кружки в точках
                        (int) getX(i), (int) getY(data.get((i))),
                        circleSize);
            }

            shapeRenderer.end();

        frameBuffer.end();
        Gdx.gl.glDisable(GL20.GL_BLEND);
        return new Image(frameBuffer.getColorBufferTexture());
    }

    /**
     * Inverts heights so that larger values get smaller coordinates, with height 0 at 9/10 of the
     * height; height * 9 / 10 is integer arithmetic, so 505 gives 454.
     */
    private float getY(float position) {
        return height *9/10 - position;
    }
    /**
     * Point index times the step, so the last point lands at width when there is more than one
     * point.
     */
    private float getX(int step){
        return (step*xStepWidth);
    }
}
