/*
 * Draws a ring of letters as a custom View and turns finger drags across them into word guesses
 * for a play rule. bindData picks a letter layout and an animator for the level. Once the view has
 * a size, prepare lays out the LetterNode objects and stores each letter's angle and rotation in
 * the level state. Touches are shifted into view coordinates, hit-tested against the nodes,
 * checked by the play rule and drawn as a polyline. On release the word is scored, the line
 * recolored and the selected letters shaken before a delayed reset. The enableTouch and
 * enableShuffle flags gate input, and animation end callbacks switch them back on.
 */
package com.norrara.wordchoco.game.mainscene.widget.letter;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.DrawFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.support.constraint.a.a.e;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.grandleaf.wordchoco.R;
import com.norrara.wordchoco.game.mainscene.level.LetterLayout.LetterTile;
import com.norrara.wordchoco.game.mainscene.levelcache.Level2;
import com.norrara.wordchoco.game.mainscene.play.BasicPlayRule;
import com.norrara.wordchoco.game.mainscene.play.BasicPlayRule.Letter;
import com.norrara.wordchoco.game.mainscene.play.DependencyPlayRule;
import com.norrara.wordchoco.game.mainscene.play.NormalPlayRule;
import com.norrara.wordchoco.game.mainscene.widget.TopWindowView;
import com.norrara.wordchoco.game.mainscene.widget.letter.animation.BonusAnimation;
import com.norrara.wordchoco.game.mainscene.widget.letter.animation.LetterAnimator;
import com.norrara.wordchoco.game.mainscene.widget.letter.animation.LightBlinkAnimation;
import com.norrara.wordchoco.game.mainscene.widget.letter.animation.LightBlinkFadeAnimation;
import com.norrara.wordchoco.game.mainscene.widget.letter.animation.MoveAnimation;
import com.norrara.wordchoco.game.mainscene.widget.letter.layout.CircleLetterLayout;
import com.norrara.wordchoco.game.mainscene.widget.letter.layout.CircleLetterLayout2;
import com.norrara.wordchoco.game.mainscene.widget.letter.layout.LetterLayout;
import com.norrara.wordchoco.game.mainscene.widget.letter.layout.WordCrossLayout;
import com.norrara.wordchoco.game.mainscene.widget.letter.layout.WordLetterLayout;
import com.norrara.wordchoco.game.mainscene.words.GamePlayPresenter;
import com.norrara.wordchoco.game.mainscene.words.LetterGraph;
import com.norrara.wordchoco.game.mainscene.words.WordBoard;
import com.norrara.wordchoco.utils.AnimationListener;
import com.norrara.wordchoco.utils.DeviceInfo;
import com.norrara.wordchoco.utils.RandomUtils;
import com.norrara.wordchoco.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class LetterView extends View implements View.OnTouchListener, LetterLayout.LayoutHost, GamePlayPresenter.LetterNodeView {
    public static final int LETTER_FADE_IN_DURATION = 1400 + 100;

    public static final long SHUFFLE_DURATION = 300L;

    public static final int SHUFFLE_IN_DURATION = 500;

    public static final int SELF_ROTATE_ANGLE_RANGE = 15;
    private static final float TOUCH_LETTER_SCALE = 1.1f;
    /**
     * 设置震动时的幅度
     */
    private static final float SHAKE_AMPLITUDE = 0.05f;
    /**
     * How long a scored line stays on screen after release before resetRunnable clears it, used
     * only when the last added letter was accepted.
     */
    private static final int PATH_RESET_DELAY_TIME = 500; // ms
    private static final int PATH_COLOR_DEFAULT = Color.parseColor("#FFffefde");
    private static final int PATH_COLOR_MATCHED = Color.parseColor("#73911e");
    private static final int PATH_COLOR_MISMATCHED = Color.parseColor("#5c0905");
    private static final int PATH_COLOR_ALREADY_MATCHED = Color.parseColor("#a0720e");
    private static final int PATH_COLOR_EXTRA = Color.parseColor("#8ce1d5");
    private static final int SHAKE_DURATION = 100;

    /**
     * Dashed lines between adjacent letters of a ready LetterGraph, rebuilt by buildDashPath after
     * each layout or shuffle animation and drawn only while drawDashPath is set.
     */
    private Path dashPath;

    private boolean drawDashPath = false;

    protected SparseArray<Letter> letterSparseArray;
    private WordBoard.WordSolution data;

    private Level2 levelDependency;
    private Level2 lastLevelDependency;

    /**
     * Set by the first onSizeChanged, so later bindData calls can run prepare at once instead of
     * waiting for a size.
     */
    private boolean isSizeChanged = false;

    private LetterAnimator controller;
    private BasicPlayRule basicPlayRule;
    /**
     * Written from animation end callbacks and from the touch and shuffle paths, hence volatile;
     * touch is refused and shuffle ignored while these are false.
     */
    private volatile boolean enableTouch = true;
    private volatile boolean enableShuffle = true;

    private Paint letterPaint;
    private Paint pathPaint;
    private Path path;
    private int layoutRadius;
    private int letterSize;
    private int screenWidth;
    private int screenHeight;
    private int visibleHeight;
    private Matrix matrix;
    private List<LetterNode> letterNodeList;
    private LetterLayout letterNodeGenerator;
    private Runnable resetRunnable;
    /**
     * True while a delayed reset is queued; a new touch or release then resets at once and drops
     * the queued one, so old highlights do not leak into the next drag.
     */
    private volatile boolean postRemoved = false;
    /**
     * Letters selected in the current drag, in order; kept in step with pathNode, which holds the
     * center of each of them.
     */
    private List<BasicPlayRule.Letter> currentLetterList;

    private int[] location;
    private RectF rectF;
    /**
     * Result of the last acceptsSelection check in checkTouchRect; checkLetters reads it to choose
     * between a delayed reset and an immediate one.
     */
    private boolean lastCheckValid = true;

    /**
     * Taps that start inside any visible, attached view in this list are not consumed, so those
     * views can receive them.
     */
    private ArrayList<View> touchDelegates; // 另外的delegate view region
    /**
     * Screen offset added to touch coordinates in onTouch; it must be set through
     * setTouchLocationDelta before touch is enabled.
     */
    private int[] touchLocationDelta;

    private DrawFilter drawFilter = new PaintFlagsDrawFilter(0,
            Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    private Path guidePath;
    private Path guideCompensationPath; // 引导线
    private Paint guidePaint;
    private ValueAnimator guidePathAnimator;
    /**
     * Scratch x/y buffer filled by PathMeasure.getPosTan on each guide animation frame.
     */
    private float[] mCurrentPosition = new float[2];
    private RectF guideHandDisplayRectF;
    private Bitmap guideHandBitmap;
    private Rect guideHandRect;
    private int handSizeX;
    private int handSizeY;
    private int indexFingerOffsetX;
    private int indexFingerOffsetY;
    private PathMeasure mPathMeasure;
    private boolean drawGuidePath;
    private PointF lastPointF = new PointF();
    private List<PointF> pathNode;

    private boolean drawLightBitmap = false;
    private Bitmap lightBitmap;
    private RectF lightDisplayRectF;
    private Rect lightBitmapRectF;
    private int lightDisplaySize;
    /**
     * Alpha for the glow bitmap, supplied from outside through setLightAlpha and applied to
     * letterPaint just before the bitmap is drawn.
     */
    private int lightAlpha;

    /**
     * Link letters taken from WordCrossLayout, drawn only while drawExtraLetter is set and cleared
     * at the end of the slide-in animation.
     */
    private List<LetterNode> extraLetterNodeList;
    private boolean drawExtraLetter = false;

    private Paint dashPathPaint;
    private ValueAnimator shakeAnimator;

    public LetterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // All constructors funnel here; init builds paints, paths, lists and bitmaps before any
        // data is bound.
        init();
    }

    public LetterView(Context context) {
        this(context, null);
    }

    public LetterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The order matters only in that every path, paint and list must exist before bindData or
     * onSizeChanged reach prepare, which resets dashPath and replaces letterNodeList.
     */
    private void init() {
        prepareViewBasicParams();
        initDisplayParams();
        initLetterPaint();
        initPathPaint();
        initGuidePaint();
        initDashPaint();
        initData();
        initEvents();
        loadBitmap();
    }

    /**
     * visibleHeight is the screen height minus the soft navigation bar when one is present; every
     * letter size below is derived from it.
     */
    private void prepareViewBasicParams() {
        visibleHeight = UiUtils.getScreenHeight(getContext());
        screenHeight = UiUtils.getScreenWidth(getContext());
        if (UiUtils.hasSoftNavigationBar(UiUtils.findActivity(this))) {
            visibleHeight -= UiUtils.getNavigationBarHeight(getContext());
        }
        screenWidth = UiUtils.getScreenWidth(getContext());
    }

    /**
     * Sizes scale with visibleHeight; for 1920 px this gives letterSize 180, layoutRadius 225 and
     * lightDisplaySize 234, each truncated to int.
     */
    private void setLetterScale() {
        letterSize = (int) (0.09375F * visibleHeight );
        layoutRadius = (int) (0.1171875 * visibleHeight );
        lightDisplaySize = (int) (0.121875 * visibleHeight );
    }

    private void initDisplayParams() {
        setLetterScale();
        handSizeX = DeviceInfo.dpToPx(getContext(), 36);
        handSizeY = DeviceInfo.dpToPx(getContext(), 46);
        // The finger offsets place the tip of the hand bitmap, not its corner, on the animated
        // guide point.
        indexFingerOffsetX = DeviceInfo.dpToPx(getContext(), 12);
        indexFingerOffsetY = DeviceInfo.dpToPx(getContext(), 4);
    }


    private void initLetterPaint() {
        matrix = new Matrix();
        letterPaint = new Paint();
        letterPaint.setAntiAlias(true);
    }

    /**
     * The drag line is a 6 dp stroke with round caps and joins, and the corner effect of radius 90
     * softens the bends where it passes through letters.
     */
    private void initPathPaint() {
        path = new Path();
        pathPaint = new Paint();
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeWidth(DeviceInfo.dpToPx(getContext(), 6));
        pathPaint.setColor(PATH_COLOR_DEFAULT);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);//圆头画笔
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
        CornerPathEffect effect = new CornerPathEffect(90);
        pathPaint.setPathEffect(effect);
    }

    /**
     * The guide paint matches the drag paint without the corner effect; it strokes only the last
     * half segment of the guide.
     */
    private void initGuidePaint() {
        guidePaint = new Paint();
        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setStrokeWidth(DeviceInfo.dpToPx(getContext(), 6));
        guidePaint.setColor(PATH_COLOR_DEFAULT);
        guidePaint.setStrokeCap(Paint.Cap.ROUND);//圆头画笔
        guidePaint.setStrokeJoin(Paint.Join.ROUND);
        guidePath = new Path();
        guideCompensationPath = new Path();
        guideHandDisplayRectF = new RectF();
    }

    private void initDashPaint() {
        dashPathPaint = new Paint();
        dashPathPaint.setAntiAlias(true);
        dashPathPaint.setStrokeWidth(DeviceInfo.dpToPx(getContext(), 2));
        dashPathPaint.setStyle(Paint.Style.STROKE);
        dashPathPaint.setColor(Color.WHITE);
        int offset1 = DeviceInfo.dpToPx(getContext(), 3);
        int offset2 = DeviceInfo.dpToPx(getContext(), 3);
        // Dashes of 3 dp on and 3 dp off, starting at phase 0.
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{offset1, offset2, offset1, offset2}, 0);
        dashPathPaint.setPathEffect(dashPathEffect);
        dashPath = new Path();
    }

    private void initData() {
        location = new int[2];
        rectF = new RectF();
        letterSparseArray = new SparseArray<>();
        currentLetterList = new ArrayList<>();
        letterNodeList = new ArrayList<>();
        pathNode = new ArrayList<>();
        extraLetterNodeList = new ArrayList<>();
        lightAlpha = 0;
        touchDelegates = new ArrayList<>();

        // Kept as one Runnable instance so removeCallbacks can cancel exactly the reset queued by
        // postDelayed.
        resetRunnable = () -> reset();
    }

    /**
     * Touch and shuffle start disabled; an animation end callback or unLockEvents turns them on.
     */
    private void initEvents() {
        enableShuffle = false;
        enableTouch = false;
        drawExtraLetter = false;
        drawLightBitmap = false;
        setEnabled(true);
        setOnTouchListener(this);
    }

    /**
     * Each source rectangle is created only when its bitmap decoded, and onDraw checks
     * guideHandBitmap for null before drawing it.
     */
    private void loadBitmap() {
        guideHandBitmap = e.decodeUncachedBitmap(getContext(), R.drawable.guide_hand);
        if (guideHandBitmap != null) {
            guideHandRect = new Rect(0,0, guideHandBitmap.getWidth(), guideHandBitmap.getHeight());
        }
        lightBitmap = e.decodeUncachedBitmap(getContext(), R.drawable.letter_light);
        if (lightBitmap != null) {
            lightBitmapRectF = new Rect(0,0, lightBitmap.getWidth(), lightBitmap.getHeight());
        }
    }

    /**
     * Chooses a layout and animator by level kind: normal levels get CircleLetterLayout with
     * MoveAnimation; special levels with any multi-character letter get WordCrossLayout with
     * BonusAnimation; special levels whose LetterGraph is ready get WordLetterLayout with
     * LightBlinkFadeAnimation; other special levels get CircleLetterLayout2 with
     * LightBlinkAnimation. Input stays locked until an animation re-enables it. prepare needs the
     * data bound here, so bindData has to run before the first size change.
     */
    @Override
    public void bindData(final SparseArray<Letter> letterSparseArray,
                         final WordBoard.WordSolution data,
                         final Level2 levelDependency) {
        resetLayerType();
        enableShuffle = false;
        enableTouch = false;
        // The previous level is kept so the special layouts can receive it alongside the new one.
        lastLevelDependency = this.levelDependency;
        this.levelDependency = levelDependency;
        this.data = data;
        this.letterSparseArray = letterSparseArray;
        // The old animator is stopped before it is replaced, so its callbacks do not fire against
        // the new layout.
        if (controller != null) {
            controller.stop();
        }
        if (!levelDependency.isSpecialLevel()) {
            //初始化
            letterNodeGenerator = new CircleLetterLayout(levelDependency, letterSparseArray, letterSize, LetterView.this);
            letterNodeGenerator.setPaint(letterPaint);
            controller = new MoveAnimation(LetterView.this, letterNodeGenerator, this);
        } else {
            // 特殊关卡
            if (isAttachedLettersLevel()) {
                letterNodeGenerator = new WordCrossLayout(levelDependency, letterSparseArray, letterSize, LetterView.this, lastLevelDependency);
                letterNodeGenerator.setPaint(letterPaint);
                controller = new BonusAnimation(LetterView.this, letterNodeGenerator, this);
            } else if (((LetterGraph)data).isReady()) {
                // The cast to LetterGraph assumes the data of every special level that has no
                // multi-character letter is a LetterGraph.
                letterNodeGenerator = new WordLetterLayout(levelDependency, letterSparseArray, letterSize, LetterView.this, lastLevelDependency);
                letterNodeGenerator.setPaint(letterPaint);
                ((WordLetterLayout)letterNodeGenerator).setWordGraph((LetterGraph) data);
                controller = new LightBlinkFadeAnimation(LetterView.this, letterNodeGenerator, this);
            } else {
                letterNodeGenerator = new CircleLetterLayout2(levelDependency, letterSparseArray, letterSize, LetterView.this, lastLevelDependency);
                letterNodeGenerator.setPaint(letterPaint);
                controller = new LightBlinkAnimation(LetterView.this, letterNodeGenerator, this);
            }
        }
        // Without a size the layout cannot be placed; onSizeChanged runs prepare later instead.
        if (isSizeChanged){
            prepare();
            postInvalidate();
        }
    }

    @Override
    public void bindPlayRule(BasicPlayRule basicPlayRule) {
        this.basicPlayRule = basicPlayRule;
    }

    /**
     * Synchronized and guarded by enableShuffle, so a second shuffle while one is running returns
     * at once; both flags stay off until the animation's end callback restores them.
     */
    @Override
    public synchronized void shuffle() {
        if (!enableShuffle) return;
        enableShuffle = false;
        enableTouch = false;
        if (basicPlayRule instanceof NormalPlayRule) {
            controller.start(new AnimationListener() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    enableShuffle = true;
                    enableTouch = true;
                }
            });
        } else if (basicPlayRule instanceof DependencyPlayRule) {
            // Dependency levels whose data is not a LetterGraph have nothing to animate, so the
            // flags are restored at once.
            if (data == null || !(data instanceof LetterGraph)) {
                enableShuffle = true;
                enableTouch = true;
                return;
            }
            LetterGraph graph = ((LetterGraph)data);
            AnimationListener defaultListener = new AnimationListener() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    enableShuffle = true;
                    enableTouch = true;
                }
            };
            // For a ready graph the dash lines are hidden while letters move and rebuilt from the
            // new cell centers once they stop.
            AnimationListener listener = graph.isReady() ? new AnimationListener() {

                @Override
                public void onAnimationStart(Animator animator) {
                    drawDashPath = false;
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    enableShuffle = true;
                    enableTouch = true;
                    dashPath.reset();
                    buildDashPath(graph);
                    drawDashPath = true;
                }
            } : defaultListener;
            controller.start(listener);
        }
    }

    @Override
    public List<LetterNode> getLetterNodeList() {
        return letterNodeList;
    }

    /**
     * Lays out nodes and, when needed, writes fresh angle and rotation values into the level
     * state, then asks the presenter to refresh the scene.
     */
    private void prepare() {
        final boolean hasPreviousStatus;
        List<LetterTile> statusArray = levelDependency.getLetterStatusArray();
        hasPreviousStatus = statusArray != null && !statusArray.isEmpty();
        // Saved letter positions are reused only when the level is cleared and a non-empty status
        // list exists; otherwise new positions are generated.
        boolean needReset = !levelDependency.isLevelCleared();
        dashPath.reset();
        letterNodeList = letterNodeGenerator.layoutNodes();
        boolean isCircular = true;
        // Normal levels are hidden here and faded in by the listener in
        // startSlideInShuffleAnimation.
        if (!levelDependency.isSpecialLevel()) {
            setVisibility(INVISIBLE);
            isCircular = false;
        } else if (isAttachedLettersLevel()) {
            extraLetterNodeList = ((WordCrossLayout)letterNodeGenerator).getLinkNodes();
            isCircular = false;
        } else {
            if (!((LetterGraph)data).isReady()) {
                isCircular = false;
            }
        }
        // Generation runs when the level is not cleared, or when no saved status exists.
        boolean reset = needReset || !hasPreviousStatus ;
        if (reset) {
            float[] theta = new float[letterSparseArray.size()];
            // A circular layout spreads all but one letter over the full turn and puts the last at
            // 0, closing the loop; for 5 letters that is 0, 90, 180, 270, then 0 again.
            if (isCircular) {
                for (int i = 0; i < letterSparseArray.size(); i ++) {
                    if (i == letterSparseArray.size() - 1) {
                        theta[i] = 0; // 头尾相接
                        continue;
                    }
                    theta[i] = 360.f * i / (letterSparseArray.size() - 1); // 留下一个缺口的位置
                }
            } else {
                // Otherwise the n letters are spaced evenly; 5 letters get 0, 72, 144, 216 and 288
                // degrees.
                for (int i = 0; i < letterSparseArray.size(); i ++) {
                    theta[i] = 360.f * i / letterSparseArray.size();
                }
            }

            // Tile X holds the layout angle and tile Y the letter's own rotation;
            // sycnchronizeViewDataIfNeeded later reads and rewrites both.
            List<LetterTile> letterTileList = new ArrayList<>();
            RandomUtils random = new RandomUtils();
            for (int i = 0; i < letterSparseArray.size(); i ++) {
                LetterTile tile = new LetterTile(letterNodeList.get(i).getLetter());
                tile.setX(theta[i]);
                tile.setY(random.nextRandomAngle()); // 每个字母的旋转计算是在这里
                letterTileList.add(tile);
            }
            levelDependency.setLetterStatusArray(letterTileList);
        }
        GamePlayPresenter.getInstance().refreshScene();
    }

    /**
     * Reads only the lower triangle of the adjacency matrix (j < i), so each pair is drawn once;
     * matrix row i must match letterNodeList index i.
     */
    private void buildDashPath(LetterGraph graph) {
        boolean[][] relationArray = graph.getAdjacency();
        int relationArrayLength = relationArray.length;
        for (int i = 0; i < relationArrayLength; i ++) {
            LetterNode node = letterNodeList.get(i);
            for (int j = 0; j < i; j ++) {
                if (relationArray[i][j]) {
                    dashPath.moveTo(node.getCell().centerX(), node.getCell().centerY());
                    LetterNode node2 = letterNodeList.get(j);
                    dashPath.lineTo(node2.getCell().centerX(), node2.getCell().centerY());
                }
            }
        }
        drawDashPath = true;
    }

    /**
     * Rotates the point one layoutRadius above the view center by theta around the center; in
     * 1000x800 with radius 200 and theta 90, the point (500,300) maps to (700,400). A letterSize
     * square is then centered there, and integer halving makes an odd size one pixel smaller.
     */
    @Override
    public RectF calculatePosition(float theta, int letterSize) {
        float originX = getWidth() / 2;
        float originY = getHeight() / 2;

        float x = originX;
        float y = originY - layoutRadius;
        matrix.reset();
        matrix.setRotate(theta % 360, originX, originY);
        final float[] pos = new float[]{x, y};
        matrix.mapPoints(pos);

        int centerX = (int) pos[0];
        int centerY = (int) pos[1];
        int left = centerX - letterSize / 2;
        int top = centerY - letterSize / 2;
        int right = centerX + letterSize / 2;
        int bottom = centerY +letterSize / 2;
        return new RectF(left, top, right, bottom);
    }

    /**
     * Same square as calculatePosition, centered on the view center without any rotation.
     */
    @Override
    public RectF calculateCenterPosition(int letterSize) {
        float[] pos = new float[]{getWidth() / 2, getHeight() / 2};

        int centerX = (int) pos[0];
        int centerY = (int) pos[1];
        int left = centerX - letterSize / 2;
        int top = centerY - letterSize / 2;
        int right = centerX + letterSize / 2;
        int bottom = centerY +letterSize / 2;
        return new RectF(left, top, right, bottom);
    }

    /**
     * Layers are drawn bottom to top: dash lines, glow bitmap, letters, link letters, drag line,
     * then the guide line and hand.
     */
    @Override
    public void onDraw(Canvas canvas) {
        if (drawDashPath) {
            canvas.drawPath(dashPath, dashPathPaint);
        }
        // The glow shares letterPaint, whose alpha is set to lightAlpha first; lightDisplayRectF
        // is a lightDisplaySize square centered in the view, set in onSizeChanged.
        if (drawLightBitmap) {
            letterPaint.setAlpha(lightAlpha);
            canvas.drawBitmap(lightBitmap, lightBitmapRectF, lightDisplayRectF, letterPaint);
        }
        for (LetterNode node: letterNodeList) {
            node.draw(canvas);
        }
        if (drawExtraLetter) {
            for (LetterNode node: extraLetterNodeList) {
                node.draw(canvas);
            }
        }
        boolean needDrawLine = !path.isEmpty();
        if (needDrawLine) {
            canvas.drawPath(path, pathPaint);
        }
        // The guide is hidden while the player is dragging, so the two lines never overlap.
        if (drawGuidePath && !needDrawLine) {
            canvas.drawPath(guidePath, pathPaint);
            canvas.drawPath(guideCompensationPath, guidePaint);
            if (guideHandBitmap != null) {
                canvas.drawBitmap(guideHandBitmap, guideHandRect, guideHandDisplayRectF, pathPaint);
            }
        }
    }

    /**
     * Runs prepare on every size change, so bindData must already have supplied levelDependency
     * and a layout.
     */
    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        isSizeChanged = true;
        prepare();
        int centerX = getWidth() / 2;
        int centerY = getHeight() / 2;
        lightDisplayRectF = new RectF(centerX - lightDisplaySize / 2, centerY - lightDisplaySize / 2, centerX + lightDisplaySize / 2, centerY +lightDisplaySize / 2);
    }

    /**
     * Returns false to pass the gesture on when touch is locked or a down event lands in a
     * delegate view; otherwise it consumes the whole gesture.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!enableTouch) return false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            for (View delegate : touchDelegates) {
                // Below KITKAT the attachment check is skipped because View.isAttachedToWindow is
                // not available there.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || delegate.isAttachedToWindow()) {
                    if (delegate.getVisibility() == VISIBLE) {
                        delegate.getLocationOnScreen(location);
                        rectF.left = location[0];
                        rectF.top = location[1];
                        rectF.right = location[0] + delegate.getWidth();
                        rectF.bottom = location[1] + delegate.getHeight();

                        // Delegate bounds and the raw touch point are both in screen coordinates,
                        // so they can be compared directly.
                        if (rectF.contains(event.getRawX(), event.getRawY())) {
                            return false;
                        }
                    }
                }
            }
        }

        getLocationOnScreen(location);

        // Moves event coordinates by touchLocationDelta minus this view's screen position before
        // hit-testing and path drawing.
        event.offsetLocation(touchLocationDelta[0] - location[0], touchLocationDelta[1] - location[1]);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                checkTouchRect(event);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                checkTouchRect(event);
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                checkLetters();
                break;
            }
        }

        return true;
    }

    /**
     * Called on release: joins the selected letters into a word, scores it if the rule accepts the
     * selection, then schedules the reset.
     */
    private void checkLetters() {
        if (postRemoved) {
            reset();
            removeCallbacks(resetRunnable);
        }
        if (currentLetterList.size() >= 0) {
            StringBuilder currentWord = new StringBuilder();
            for (Letter letter : currentLetterList) {
                currentWord.append(letter.getLetter());
            }
            String currentWordString = currentWord.toString();
            // A release with no letters selected just clears state right away.
            if (TextUtils.isEmpty(currentWordString)) {
                reset();
                removeCallbacks(resetRunnable);
                return;
            }
            if (basicPlayRule != null) {
                if (basicPlayRule.acceptsSelection(currentLetterList)) {
                    checkResult(basicPlayRule.checkWord(currentWordString));
                }
            }
        }
        // After an accepted last letter the colored line stays for PATH_RESET_DELAY_TIME;
        // otherwise state is cleared at once.
        if (lastCheckValid) {
            postDelayed(resetRunnable, PATH_RESET_DELAY_TIME);
            postRemoved = true;
        } else {
            reset();
            removeCallbacks(resetRunnable);
        }
    }

    /**
     * @param result 检查结果，0表示通过，1表示没找到，2表示已经匹配过了
     */
    private void checkResult(int result) {
        // Codes 0, 3, 4 and 6 share the matched color, 5 has its own color, and any other code
        // leaves the current color unchanged.
        switch (result) {
            case 0:
            case 3:
            case 4:
            case 6:
                pathPaint.setColor(PATH_COLOR_MATCHED);
                break;
            case 1:
                pathPaint.setColor(PATH_COLOR_MISMATCHED);
                break;
            case 2:
                pathPaint.setColor(PATH_COLOR_ALREADY_MATCHED);
                break;
            case 5:
                pathPaint.setColor(PATH_COLOR_EXTRA);
                break;
            default:
                break;
        }
        postInvalidate();
        // Any earlier shake is stopped first, so only one shake animator at a time moves the
        // letters.
        resetShakeAnim();
        // The value runs 0 to 4 over 100 ms, one quarter of a left-then-right wobble per unit.
        shakeAnimator = ValueAnimator.ofFloat(0, 4);
        shakeAnimator.setDuration(100);
        shakeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                for (LetterNode node: letterNodeList) {
                    if (node.isHighlighted()) {
                        float distance = node.getCell().width();
                        // Offsets go from 0 to -A*w, back to 0, to +A*w and back to 0, with A =
                        // 0.05 and w the cell width; for a 100 px cell the letter moves 5 px left,
                        // then 5 px right. Only highlighted letters move.
                        node.setOffsetX(value <= 1? SHAKE_AMPLITUDE * distance * -value:(value<=2? SHAKE_AMPLITUDE * distance * -(2-value) : (value<=3 ? (SHAKE_AMPLITUDE * distance * (value - 2)) : (SHAKE_AMPLITUDE * distance * (4 - value)))));
                    }
                }
                postInvalidate();
            }
        });
        shakeAnimator.start();
    }

    /**
     * Handles down and move: finds the first node under the finger, adds or backtracks one letter,
     * then redraws the line to the finger.
     */
    private void checkTouchRect(MotionEvent event) {
        if (postRemoved) {
            reset();
            removeCallbacks(resetRunnable);
        }
        for (LetterNode letterNode : letterNodeList) {
            if (letterNode.hitTest(event)) {
                int candidate = currentLetterList.indexOf(letterNode.getLetter());
                // Touching the second-to-last selected letter undoes the last one: it is popped,
                // its node (matched by letter text and index) is unhighlighted, and its path point
                // is removed.
                if (currentLetterList.size() >= 2 && candidate == currentLetterList.size() - 2) {
                    Letter toRemove = currentLetterList.remove(currentLetterList.size() - 1);
                    for (LetterNode node : letterNodeList) {
                        if (TextUtils.equals(toRemove.getLetter(), node.getLetter().getLetter())
                                && toRemove.getLetterIndex() == node.getLetter().getLetterIndex()) {
                            node.setHighlighted(false);
                            break;
                        }
                    }
                    pathNode.remove(pathNode.size() - 1);
                    GamePlayPresenter.getInstance().onLineReleased(currentLetterList, event);
                    break;
                }
                // Other letters already in the selection are skipped, so a letter cannot be used
                // twice in one word.
                if (candidate >= 0) {
                    continue;
                }
                currentLetterList.add(letterNode.getLetter());
                // The rule sees the selection with the new letter; if it refuses, the letter is
                // taken back out and the node stays unhighlighted.
                lastCheckValid = basicPlayRule.acceptsSelection(currentLetterList);
                if (lastCheckValid) {
                    letterNode.setScale(TOUCH_LETTER_SCALE);
                    letterNode.setHighlighted(true);
                    pathNode.add(new PointF(letterNode.getCell().centerX(), letterNode.getCell().centerY()));
                    GamePlayPresenter.getInstance().onLineDragged(currentLetterList, event);
                } else {
                    currentLetterList.remove(letterNode.getLetter());
                }
                break;
            }
        }
        // The line is rebuilt even when nothing was hit, so its tail keeps following the finger.
        generatePath(event);
        postInvalidate();
    }

    /**
     * Builds a polyline through the selected letter centers, then one more segment to the finger;
     * with no selected letters the path stays empty and onDraw skips it.
     */
    private void generatePath(MotionEvent event) {
        path.reset();

        if (pathNode != null && pathNode.size() > 0) {
            for (PointF point : pathNode) {
                if (pathNode.indexOf(point) == 0) {
                    path.moveTo(point.x, point.y);
                    continue;
                }
                path.lineTo(point.x, point.y);
            }
            if (event != null) {
                path.lineTo((int) event.getX(), (int) event.getY());
            }
        }
    }

    /**
     * Reorders the saved angles by the given permutation: tile i takes the old angle at index
     * locationArray[i], and its rotation is copied from node i. With angles [0,120,240] and
     * locationArray [2,0,1] the result is [240,0,120]. locationArray needs at least as many
     * entries as tiles, and nodes must line up with tiles by index.
     */
    @Override
    public void sycnchronizeViewDataIfNeeded(Integer[] locationArray) {
        if (levelDependency != null) {
            List<LetterTile> letterTileList = levelDependency.getLetterStatusArray();
            if (letterTileList != null && letterTileList.size() > 0) {
                float[] xTemp = new float[locationArray.length];
                int i = 0;
                for (LetterTile tile: letterTileList) {
                    xTemp[i++] = tile.getX();
                }
                i = 0;
                for (LetterTile tile: letterTileList) {
                    tile.setX(xTemp[locationArray[i]]);
                    tile.setY(letterNodeList.get(i++).getRotation());
                }
                levelDependency.setLetterStatusArray(letterTileList);
            }
        }
    }

    public void playGuidePath(String sequence) {
        // Software layering is applied before drawing the guide; clearGuidePath switches back to a
        // hardware layer.
        setLayerType(LAYER_TYPE_SOFTWARE, pathPaint);

        resetGuideAnimator();

        if (TextUtils.isEmpty(sequence)) {
            return;
        }

        guidePath.reset();
        lastPointF.set(0,0);
        guideCompensationPath.reset();

        // Path.isEmpty stays true after a lone moveTo, so this flag makes the second matched
        // letter use lineTo instead of starting over.
        boolean firstOne = false;
        for (int i = 0; i < sequence.length(); i ++) {
            String letter = sequence.substring(i,i + 1);
            for (LetterNode node : letterNodeList) {
                // Every node whose letter equals the character is joined, so a repeated letter on
                // the board adds more than one point for that character.
                if (TextUtils.equals(node.getLetter().getLetter(), letter)) {
                    if (!guidePath.isEmpty() || firstOne) {
                        guidePath.lineTo(node.getCell().centerX(), node.getCell().centerY());
                        if (i == sequence.length() - 2) {
                            lastPointF.x = node.getCell().centerX();
                            lastPointF.y = node.getCell().centerY();
                        } else if (i == sequence.length() - 1) {
                            // The extra path covers the second half of the last segment, from the
                            // midpoint between the last two letters to the last letter, and is
                            // drawn with guidePaint.
                            guideCompensationPath.moveTo((lastPointF.x + node.getCell().centerX())/2,
                                    (lastPointF.y + node.getCell().centerY())/2);
                            guideCompensationPath.lineTo(node.getCell().centerX(), node.getCell().centerY());
                        }
                    } else {
                        guidePath.moveTo(node.getCell().centerX(), node.getCell().centerY());
                        if (i == sequence.length() - 2) {
                            lastPointF.x = node.getCell().centerX();
                            lastPointF.y = node.getCell().centerY();
                        }
                        firstOne = true;
                    }
                }
            }
        }

        boolean validPath = !guidePath.isEmpty() || firstOne;
        if (validPath) {
            drawGuidePath = true;
            mPathMeasure = new PathMeasure(guidePath, false);
        }

        // The hand travels the whole guide length once per cycle; at value 0.5 it sits halfway
        // along the path.
        final float length = mPathMeasure.getLength();
        guidePathAnimator = ValueAnimator.ofFloat(0, 1);
        guidePathAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (Float) valueAnimator.getAnimatedValue();
                mPathMeasure.getPosTan(value * length, mCurrentPosition, null);
                float x = mCurrentPosition[0];
                float y = mCurrentPosition[1];
                // The hand square is offset so the fingertip, indexFingerOffsetX/Y inside the
                // bitmap, sits on the path point.
                guideHandDisplayRectF.top = y - indexFingerOffsetY;
                guideHandDisplayRectF.bottom = y - indexFingerOffsetY + handSizeY;
                guideHandDisplayRectF.left = x - indexFingerOffsetX;
                guideHandDisplayRectF.right = x - indexFingerOffsetX + handSizeX;
                postInvalidate();
            }
        });
        // One second per character, so a 4-letter sequence loops every 4000 ms until
        // resetGuideAnimator cancels it.
        guidePathAnimator.setDuration(1000 * sequence.length());
        guidePathAnimator.setRepeatCount(ValueAnimator.INFINITE);
        guidePathAnimator.setRepeatMode(ValueAnimator.RESTART);
        guidePathAnimator.start();
    }

    /**
     * Builds the entry-animation listeners for the current rule and level kind, and runs them on
     * the animator picked in bindData; each branch re-enables touch and shuffle and calls back
     * when its animation ends.
     */
    public void startSlideInShuffleAnimation(TopWindowView.AnimationListener callback) {
        List<AnimationListener> listenerListener = new ArrayList<>();
        // Normal levels were hidden by prepare; they fade from alpha 0 to 1 over 200 ms as the
        // animation starts.
        if (basicPlayRule instanceof NormalPlayRule) {
            listenerListener.add(new AnimationListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                    setAlpha(0.f);
                    setVisibility(VISIBLE);
                    animate().alpha(1.0f).setDuration(200);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    enableShuffle = true;
                    enableTouch = true;
                    if (callback != null) {
                        callback.onAnimationEnd();
                    }
                }
            });
        } else if (basicPlayRule instanceof DependencyPlayRule) {
            // Without a LetterGraph there is no animation; the view is shown and unlocked at once
            // and the animator is never started.
            if (data == null || !(data instanceof LetterGraph)) {
                setVisibility(VISIBLE);
                enableShuffle = true;
                enableTouch = true;
                if (callback != null) {
                    callback.onAnimationEnd();
                }
                return;
            }
            // Link letters and the glow are drawn only during the animation; afterwards the link
            // nodes are dropped.
            if (isAttachedLettersLevel()) { // Attached letters
                drawExtraLetter = true;
                setAlpha(1.f);
                setVisibility(VISIBLE);
                listenerListener.add(new AnimationListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        drawLightBitmap = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        drawLightBitmap = false;
                    }
                });

                AnimationListener listener = new AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        enableShuffle = true;
                        enableTouch = true;
                        drawExtraLetter = false;
                        extraLetterNodeList.clear();
                        LetterNode n = null;
                        for (LetterNode node: letterNodeList) {
                            // When several letters have two characters, the last one in the list
                            // is the one made fully opaque.
                            if (node.getLetter().getLetter().length() == 2) {
                                n = node;
                            }
                        }
                        if (n != null) {
                            n.setAlpha(255);
                        }
                        if (callback != null) {
                            callback.onAnimationEnd();
                        }
                    }
                };
                listenerListener.add(listener);
            } else if (((LetterGraph)data).isReady()){
                AnimationListener listener1 = new AnimationListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        drawDashPath = false;
                        drawLightBitmap = true;
                        setAlpha(1.f);
                        setVisibility(VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        drawLightBitmap = false;
                    }
                };
                listenerListener.add(listener1);
                AnimationListener listener = new AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        LetterGraph graph = (LetterGraph) data;
                        dashPath.reset();
                        buildDashPath(graph);
                        drawDashPath = true;
                        enableShuffle = true;
                        enableTouch = true;
                        if (callback != null) {
                            callback.onAnimationEnd();
                        }
                    }
                };
                listenerListener.add(listener);
            } else {
                AnimationListener listener1 = new AnimationListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                        drawDashPath = false;
                        drawLightBitmap = true;
                        setAlpha(1.f);
                        setVisibility(VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        drawLightBitmap = false;
                    }
                };
                listenerListener.add(listener1);
                AnimationListener listener = new AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        enableShuffle = true;
                        enableTouch = true;
                        if (callback != null) {
                            callback.onAnimationEnd();
                        }
                    }
                };
                listenerListener.add(listener);
            }
        }
        // Every branch that reaches this point passes its listeners to the one animator.
        controller.startWithListeners(listenerListener);
    }

    /**
     * True as soon as any letter string has more than one character; an empty letter array gives
     * false.
     */
    private boolean isAttachedLettersLevel() {
        boolean result = false;
        for (int i = 0; i < letterSparseArray.size(); i ++) {
            Letter letter = letterSparseArray.valueAt(i);
            if (letter.getLetter().length() > 1) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * The view is kept until detach; onTouch consults it only for down events.
     */
    public void addTouchDelegate(View view){
        touchDelegates.add(view);
    }

    /**
     * The array is stored by reference, so later changes to it affect touch mapping.
     */
    public void setTouchLocationDelta(int [] location) {
        this.touchLocationDelta = location;
    }

    /**
     * Takes effect on the next onDraw that shows the glow.
     */
    public void setLightAlpha(int alpha) {
        this.lightAlpha = alpha;
    }

    /**
     * Stops the guide and shake animators, drops delegates, clears queued callbacks and stops the
     * level animator, so nothing redraws a detached view.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearGuidePath();
        resetShakeAnim();
        touchDelegates.clear();
        removeCallbacks(null);
        resetRunnable = null;
        if (controller != null) {
            controller.stop();
        }
    }

    /**
     * Listeners are removed along with the cancel, so no further updates move the letters.
     */
    private void resetShakeAnim() {
        if (shakeAnimator != null && shakeAnimator.isRunning()) {
            shakeAnimator.cancel();
            shakeAnimator.removeAllUpdateListeners();
            shakeAnimator.removeAllListeners();
        }
    }

    /**
     * Turns off guide drawing and restores the hardware layer switched off by playGuidePath.
     */
    public void clearGuidePath() {
        guidePath.reset();
        drawGuidePath = false;
        resetGuideAnimator();
        resetLayerType();
    }

    /**
     * Called before building a new guide and when clearing, so only one looping guide animation
     * runs.
     */
    private void resetGuideAnimator() {
        if (guidePathAnimator != null && guidePathAnimator.isRunning()) {
            guidePathAnimator.cancel();
            guidePathAnimator.removeAllUpdateListeners();
            guidePathAnimator.removeAllListeners();
        }
    }

    /**
     * Clears the selection and line, tells the presenter the drag is empty, and restores color,
     * scale, offset and highlight on every node. It re-enables shuffle but leaves touch as it was.
     */
    private void reset() {
        currentLetterList.clear();
        pathNode.clear();
        path.reset();
        // A null event signals a cleared selection rather than a finger position.
        GamePlayPresenter.getInstance().onLineDragged(currentLetterList, null);
        postRemoved = false;
        pathPaint.setColor(PATH_COLOR_DEFAULT);
        for (LetterNode node : letterNodeList) {
            node.setScale(1.0f);
            node.setOffsetX(0.f);
            node.setHighlighted(false);
        }
        postInvalidate();
        enableShuffle = true;
    }

    /**
     * Switches to a hardware layer only when another layer type is set.
     */
    private void resetLayerType() {
        if (getLayerType() != LAYER_TYPE_HARDWARE) {
            setLayerType(LAYER_TYPE_HARDWARE, null);
        }
    }

    /**
     * Recomputed on each call from the current width and height, so it is only meaningful after
     * layout.
     */
    @Override
    public PointF getCenterPoint() {
        float originX = getWidth() / 2;
        float originY = getHeight() / 2;
        return new PointF(originX, originY);
    }

    /**
     * Blocks both touch and shuffle until unLockEvents or an animation end callback.
     */
    public void lockEvents() {
        enableShuffle = false;
        enableTouch = false;
    }

    public void unLockEvents() {
        enableShuffle = true;
        enableTouch = true;
    }

    /**
     * Holds link letters only between prepare on an attached-letters level and the end of its
     * entry animation.
     */
    @Override
    public List<LetterNode> getExtraLetterNodeList() {
        return extraLetterNodeList;
    }
}
