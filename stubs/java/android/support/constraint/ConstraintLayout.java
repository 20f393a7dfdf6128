// Stand-in for the support library's ConstraintLayout (android.support.constraint.ConstraintLayout),
// of which only the solver is served. It places each child by the common layout_constraint*
// attributes (stubs/res/values/constraint_attrs.xml): an edge tied to the parent or to a sibling's
// edge, plus its margin; a child tied on both sides is placed between them by its bias, or stretched
// between them when its size is 0dp; layout_constraintDimensionRatio ("w:h", after an optional "W,"
// or "H,") gives a 0dp side from the other. Start/End count as Left/Right. Chains, barriers and
// guidelines are not solved: of ties that form a loop, the one that closes it is dropped.
package android.support.constraint;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.talmevan.vehiclemanagement.R;

public class ConstraintLayout extends ViewGroup {
    private static final int UNSET = -1, PARENT = 0;
    /** Per axis (0 horizontal, 1 vertical) and child: low and high edge, size, resolve state. */
    private int[][] lo, hi, size, state;
    private boolean[][] ratioSized;
    /** While the wrap_content size is found, ties to the parent's far edge are left out. */
    private boolean findingWrapSize;

    public ConstraintLayout(Context context) {
        super(context);
    }

    public ConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int n = getChildCount();
        lo = new int[2][n];
        hi = new int[2][n];
        size = new int[2][n];
        state = new int[2][n];
        ratioSized = new boolean[2][n];
        int[] specs = {widthMeasureSpec, heightMeasureSpec};
        int[] pad = {getPaddingLeft() + getPaddingRight(), getPaddingTop() + getPaddingBottom()};
        for (int i = 0; i < n; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            child.measure(childSpec(widthMeasureSpec, pad[0] + lp.leftMargin + lp.rightMargin, lp.width),
                    childSpec(heightMeasureSpec, pad[1] + lp.topMargin + lp.bottomMargin, lp.height));
            size[0][i] = child.getMeasuredWidth();
            size[1][i] = child.getMeasuredHeight();
            if (lp.ratio > 0 && lp.width == 0 && lp.height != 0) {
                size[0][i] = Math.round(size[1][i] * lp.ratio);
                ratioSized[0][i] = true;
            } else if (lp.ratio > 0 && lp.height == 0 && lp.width != 0) {
                size[1][i] = Math.round(size[0][i] / lp.ratio);
                ratioSized[1][i] = true;
            }
        }
        int[] total = new int[2];
        for (int axis = 0; axis < 2; axis++) {
            int mode = MeasureSpec.getMode(specs[axis]), specSize = MeasureSpec.getSize(specs[axis]);
            if (mode == MeasureSpec.EXACTLY) {
                total[axis] = specSize;
            } else {
                int t = pad[axis];
                for (int i = 0; i < n; i++) {
                    t = Math.max(t, pad[axis] + size[axis][i] + margins(axis, i));
                }
                findingWrapSize = true;
                resolveAxis(axis, t);
                findingWrapSize = false;
                for (int i = 0; i < n; i++) {
                    t = Math.max(t, hi[axis][i] + margins(axis, i) + pad[axis]);
                }
                total[axis] = mode == MeasureSpec.AT_MOST ? Math.min(t, specSize) : t;
            }
            total[axis] = Math.max(total[axis], axis == 0 ? getSuggestedMinimumWidth() : getSuggestedMinimumHeight());
            resolveAxis(axis, total[axis]);
            for (int i = 0; axis == 0 && i < n; i++) {
                LayoutParams lp = (LayoutParams) getChildAt(i).getLayoutParams();
                if (lp.ratio > 0 && lp.width == 0 && lp.height == 0) {
                    size[1][i] = Math.round((hi[0][i] - lo[0][i]) / lp.ratio);
                    ratioSized[1][i] = true;
                }
            }
        }
        for (int i = 0; i < n; i++) {
            View child = getChildAt(i);
            int w = hi[0][i] - lo[0][i], h = hi[1][i] - lo[1][i];
            if (child.getVisibility() != GONE && (w != child.getMeasuredWidth() || h != child.getMeasuredHeight())) {
                child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            }
        }
        setMeasuredDimension(total[0], total[1]);
    }

    private static int childSpec(int parentSpec, int used, int dimension) {
        int mode = MeasureSpec.getMode(parentSpec);
        int available = Math.max(0, MeasureSpec.getSize(parentSpec) - used);
        if (dimension > 0) {
            return MeasureSpec.makeMeasureSpec(dimension, MeasureSpec.EXACTLY);
        }
        if (mode == MeasureSpec.UNSPECIFIED) {
            return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        return MeasureSpec.makeMeasureSpec(available,
                dimension == LayoutParams.MATCH_PARENT ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
    }

    private int margins(int axis, int i) {
        LayoutParams lp = (LayoutParams) getChildAt(i).getLayoutParams();
        return axis == 0 ? lp.leftMargin + lp.rightMargin : lp.topMargin + lp.bottomMargin;
    }

    private void resolveAxis(int axis, int total) {
        java.util.Arrays.fill(state[axis], 0);
        for (int i = 0; i < getChildCount(); i++) {
            resolve(axis, i, total);
        }
    }

    /** Places child i on one axis; false while it is being placed (a loop of ties). */
    private boolean resolve(int axis, int i, int total) {
        if (state[axis][i] != 0) {
            return state[axis][i] == 2;
        }
        state[axis][i] = 1;
        View child = getChildAt(i);
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        boolean gone = child.getVisibility() == GONE;
        int[] a = lp.anchors[axis];
        int ps = axis == 0 ? getPaddingLeft() : getPaddingTop();
        int pe = total - (axis == 0 ? getPaddingRight() : getPaddingBottom());
        int ms = gone ? 0 : axis == 0 ? lp.leftMargin : lp.topMargin;
        int me = gone ? 0 : axis == 0 ? lp.rightMargin : lp.bottomMargin;
        int dimension = axis == 0 ? lp.width : lp.height;
        Integer s = edge(axis, a[0], false, ps, pe, total);
        if (s == null) {
            s = edge(axis, a[1], true, ps, pe, total);
        }
        Integer e = edge(axis, a[2], true, ps, pe, total);
        if (e == null) {
            e = edge(axis, a[3], false, ps, pe, total);
        }
        int sz = gone ? 0 : size[axis][i];
        int low;
        if (dimension == LayoutParams.MATCH_PARENT && !gone) {
            low = ps + ms;
            sz = Math.max(0, pe - me - low);
        } else if (s != null && e != null) {
            int from = s + ms, to = e - me;
            if (dimension == 0 && !ratioSized[axis][i] && !gone) {
                low = from;
                sz = Math.max(0, to - from);
            } else {
                low = from + Math.round((to - from - sz) * lp.bias[axis]);
            }
        } else if (s != null) {
            low = s + ms;
        } else if (e != null) {
            low = e - me - sz;
        } else {
            low = ps + ms;
        }
        lo[axis][i] = low;
        hi[axis][i] = low + sz;
        state[axis][i] = 2;
        return true;
    }

    /** The position of a tie's target: the parent's edge or a placed sibling's; null if none. */
    private Integer edge(int axis, int target, boolean high, int ps, int pe, int total) {
        if (target == UNSET) {
            return null;
        }
        if (target == PARENT) {
            return high ? (findingWrapSize ? null : Integer.valueOf(pe)) : Integer.valueOf(ps);
        }
        for (int j = 0; j < getChildCount(); j++) {
            if (getChildAt(j).getId() == target) {
                return resolve(axis, j, total) ? (high ? hi[axis][j] : lo[axis][j]) : null;
            }
        }
        return null;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; lo != null && i < getChildCount() && i < lo[0].length; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.layout(lo[0][i], lo[1][i], hi[0][i], hi[1][i]);
            }
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    public static class LayoutParams extends MarginLayoutParams {
        /** The tie attributes; the first 8 are horizontal, the rest vertical, each 4 in the order
         *  start-to-start, start-to-end, end-to-end, end-to-start. */
        private static final int[] TIES = {
                R.styleable.ConstraintLayout_Layout_layout_constraintLeft_toLeftOf,
                R.styleable.ConstraintLayout_Layout_layout_constraintLeft_toRightOf,
                R.styleable.ConstraintLayout_Layout_layout_constraintRight_toRightOf,
                R.styleable.ConstraintLayout_Layout_layout_constraintRight_toLeftOf,
                R.styleable.ConstraintLayout_Layout_layout_constraintStart_toStartOf,
                R.styleable.ConstraintLayout_Layout_layout_constraintStart_toEndOf,
                R.styleable.ConstraintLayout_Layout_layout_constraintEnd_toEndOf,
                R.styleable.ConstraintLayout_Layout_layout_constraintEnd_toStartOf,
                R.styleable.ConstraintLayout_Layout_layout_constraintTop_toTopOf,
                R.styleable.ConstraintLayout_Layout_layout_constraintTop_toBottomOf,
                R.styleable.ConstraintLayout_Layout_layout_constraintBottom_toBottomOf,
                R.styleable.ConstraintLayout_Layout_layout_constraintBottom_toTopOf};
        final int[][] anchors = {{UNSET, UNSET, UNSET, UNSET}, {UNSET, UNSET, UNSET, UNSET}};
        final float[] bias = {0.5f, 0.5f};
        /** Width divided by height, 0 for none. */
        float ratio;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            TypedArray a = c.obtainStyledAttributes(attrs, R.styleable.ConstraintLayout_Layout);
            for (int j = 0; j < TIES.length; j++) {
                if (a.hasValue(TIES[j])) {
                    int id = a.getResourceId(TIES[j], UNSET);
                    anchors[j < 8 ? 0 : 1][j % 4] = id != UNSET ? id : a.getInt(TIES[j], UNSET);
                }
            }
            bias[0] = a.getFloat(R.styleable.ConstraintLayout_Layout_layout_constraintHorizontal_bias, 0.5f);
            bias[1] = a.getFloat(R.styleable.ConstraintLayout_Layout_layout_constraintVertical_bias, 0.5f);
            ratio = parseRatio(a.getString(R.styleable.ConstraintLayout_Layout_layout_constraintDimensionRatio));
            a.recycle();
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        private static float parseRatio(String s) {
            if (s == null) {
                return 0;
            }
            s = s.substring(s.indexOf(',') + 1).trim();
            try {
                int colon = s.indexOf(':');
                float r = colon < 0 ? Float.parseFloat(s)
                        : Float.parseFloat(s.substring(0, colon)) / Float.parseFloat(s.substring(colon + 1));
                return r > 0 && !Float.isInfinite(r) ? r : 0;
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }
}
