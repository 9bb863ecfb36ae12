/*
 * Builds Android state selectors from colours. ColorSelectorBuilder turns per-state colours into a
 * ColorStateList, and ShapeSelectorBuilder turns per-state fill and stroke colours into a
 * StateListDrawable of GradientDrawable shapes. Both use the same scheme: the default-colour
 * setter copies its colour into every state whose flag is not set, and each state setter stores
 * its colour and sets that state's flag. The static useCornerRadius flag is shared by every shape
 * builder.
 */
package com.norrator.ebabydemo.utils;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.Dimension;

/**
 * SelectorDrawable生成工具类
 */
public class SelectorDrawableFactory {

	/**
	 * 为 true 时四个角使用统一的圆角半径，否则使用 cornerRadii。
	 */
	private static boolean useCornerRadius = true;

	/**
	 * 设置Shape的属性
	 */
	public static ShapeSelectorBuilder newShapeBuilder() {
		return new ShapeSelectorBuilder();
	}

	/**
	 * 根据传进去的各个状态的颜色，得到一个ColorStateList
	 */
	public static ColorSelectorBuilder newColorBuilder() {
		return new ColorSelectorBuilder();
	}

	/**
	 * Holds one colour per state plus a flag per state. A set flag means that state was given a
	 * colour directly, so a later setColor leaves that state alone.
	 */
	public final static class ColorSelectorBuilder {
		private int defaultColor;
		private int enabledColor;
		private int pressedColor;
		private int selectedColor;
		private int focusedColor;

		private boolean enabledColorSet = false;
		private boolean pressedColorSet = false;
		private boolean selectedColorSet = false;
		private boolean focusedColorSet = false;

		private ColorSelectorBuilder() {
			// set defaults
			enabledColor = defaultColor = Color.BLACK;
			enabledColor = Color.GRAY;
			pressedColor = Color.BLACK;
			selectedColor = Color.BLACK;
			focusedColor = Color.BLACK;
		}

		/**
		 * 设置默认颜色
		 */
		public ColorSelectorBuilder setColor(@ColorInt int color) {
			// The order of calls does not matter. setSelectedColor(BLUE) then setColor(RED) keeps
			// selected BLUE, because setColor skips any state whose flag is set.
			defaultColor = color;
			if (!enabledColorSet) {
				enabledColor = color;
			}
			if (!pressedColorSet) {
				pressedColor = color;
			}
			if (!selectedColorSet) {
				selectedColor = color;
			}
			if (!focusedColorSet) {
				focusedColor = color;
			}
			return this;
		}

		/**
		 * 设置Selected颜色
		 */
		public ColorSelectorBuilder setSelectedColor(@ColorInt int color) {
			selectedColor = color;
			selectedColorSet = true;
			return this;
		}

		/**
		 * 创建ColorStateList
		 */
		public ColorStateList toColorStateList() {
			// An unset state falls back to defaultColor. With setColor(RED) and
			// setSelectedColor(BLUE), the colours are RED, RED, BLUE, RED, RED.
			int[] colors = {
					enabledColorSet ? enabledColor : defaultColor,
					pressedColorSet ? pressedColor : defaultColor,
					selectedColorSet ? selectedColor : defaultColor,
					focusedColorSet ? focusedColor : defaultColor,
					defaultColor };

			// ColorStateList uses the first entry whose states match, so the order sets priority.
			// A disabled view takes the first colour even while pressed, and the empty set last
			// matches any view.
			int[][] states = {
					new int[] { -android.R.attr.state_enabled },
					new int[] { android.R.attr.state_pressed },
					new int[] { android.R.attr.state_selected },
					new int[] { android.R.attr.state_focused },
					new int[] {} };
			return new ColorStateList(states, colors);
		}
	}
	
	/**
	 * Builder
	 */
	public final static class ShapeSelectorBuilder {

		// boolean trackers
		private boolean enabledFillSet = false;
		private boolean pressedFillSet = false;
		private boolean selectedFillSet = false;
		private boolean focusedFillSet = false;

		/**
		 * The stroke flags work like the fill flags. setStrokeColor skips a state whose flag is
		 * true, and build gives a state its own drawable when either its fill flag or its stroke
		 * flag is true.
		 */
		private boolean enabledStrokeSet = false;
		private boolean pressedStrokeSet = false;
		private boolean selectedStrokeSet = false;
		private boolean focusedStrokeSet = false;

		// Shape 的 属性
		private int shape = GradientDrawable.RECTANGLE; //  形状的默认值为：矩形

		private int defaultFillColor = Color.TRANSPARENT; //  默认Fill颜色为：透明色
		private int enabledFillColor = Color.TRANSPARENT; //  默认Fill颜色为：透明色

		private int pressedFillColor = Color.TRANSPARENT; //  默认Fill颜色为：透明色
		private int selectedFillColor = Color.TRANSPARENT; //  默认Fill颜色为：透明色
		private int focusedFillColor = Color.TRANSPARENT; //  默认Fill颜色为：透明色
		
		private int strokeWidth = 0; //  默认描边的宽度为：0
		private int defaultStrokeColor = Color.TRANSPARENT; //  默认描边的颜色为：透明色
		private int enabledStrokeColor = Color.TRANSPARENT; //  默认描边的颜色为：透明色
		private int pressedStrokeColor = Color.TRANSPARENT; //  默认描边的颜色为：透明色
		private int selectedStrokeColor = Color.TRANSPARENT; //  默认描边的颜色为：透明色
		private int focusedStrokeColor = Color.TRANSPARENT; //  默认描边的颜色为：透明色

		/**
		 * Per-corner radii, passed to setCornerRadii in place of cornerRadius when the shared
		 * useCornerRadius flag is false.
		 */
		private float[] cornerRadii;
		private int cornerRadius = 0; //  默认圆角为：0，四个角都为0；

		private ShapeSelectorBuilder() {
		}

		public ShapeSelectorBuilder setFillColor(@ColorInt int fillColor) {
			// Example: setPressedColor(GRAY) then setFillColor(WHITE) leaves pressed GRAY and sets
			// the default, enabled, selected and focused fills to WHITE.
			defaultFillColor = fillColor;
			if (!enabledFillSet) {
				enabledFillColor = fillColor;
			}
			if (!pressedFillSet) {
				pressedFillColor = fillColor;
			}
			if (!selectedFillSet) {
				selectedFillColor = fillColor;
			}
			if (!focusedFillSet) {
				focusedFillColor = fillColor;
			}
			return this;
		}

		/**
		 * 同 setFillColor
		 */
		public ShapeSelectorBuilder setSolidColor(@ColorInt int solidColor) {
			return setFillColor(solidColor);
		}

		public ShapeSelectorBuilder setPressedColor(@ColorInt int color) {
			pressedFillColor = color;
			pressedFillSet = true;
			return this;
		}

		public ShapeSelectorBuilder setSelectedColor(@ColorInt int color) {
			selectedFillColor = color;
			selectedFillSet = true;
			return this;
		}

		/**
		 * One stroke width is shared by the drawable of every state.
		 */
		public ShapeSelectorBuilder setStrokeWidth(@Dimension int width) {
			strokeWidth = width;
			return this;
		}

		public ShapeSelectorBuilder setStrokeColor(@ColorInt int color) {
			defaultStrokeColor = color;
			if (!enabledStrokeSet) {
				enabledStrokeColor = color;
			}
			if (!pressedStrokeSet) {
				pressedStrokeColor = color;
			}
			if (!selectedStrokeSet) {
				selectedStrokeColor = color;
			}
			if (!focusedStrokeSet) {
				focusedStrokeColor = color;
			}
			return this;
		}

		public ShapeSelectorBuilder setCornerRadius(@Dimension int radius) {
			// This writes the static flag, so it changes every ShapeSelectorBuilder, not just this
			// one.
			useCornerRadius = true;
			cornerRadius = radius;
			return this;
		}

		/**
		 * 创建 StateListDrawable
		 */
		public StateListDrawable build() {
			// StateListDrawable also takes the first entry that matches. The state entries
			// therefore go first and the empty default set goes last; adding the default earlier
			// would hide every entry after it.
			StateListDrawable stateListDrawable = new StateListDrawable();

			if (enabledFillSet|| enabledStrokeSet) {
				GradientDrawable gradientDrawable = createDrawable(shape, cornerRadius, enabledFillColor, strokeWidth, enabledStrokeColor);
				stateListDrawable.addState(new int[] { -android.R.attr.state_enabled }, gradientDrawable);
			}

			// With only setFillColor and setPressedColor called, build adds two entries: pressed,
			// then default.
			if (pressedFillSet || pressedStrokeSet) {
				GradientDrawable gradientDrawable = createDrawable(shape, cornerRadius, pressedFillColor, strokeWidth,
						pressedStrokeColor);
				stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, gradientDrawable);
			}
			if (selectedFillSet || selectedStrokeSet) {
				GradientDrawable gradientDrawable = createDrawable(shape, cornerRadius, selectedFillColor, strokeWidth,
						selectedStrokeColor);
				stateListDrawable.addState(new int[]{android.R.attr.state_selected}, gradientDrawable);
			}
			if (focusedFillSet || focusedStrokeSet) {
				GradientDrawable gradientDrawable = createDrawable(shape, cornerRadius, focusedFillColor, strokeWidth,
						focusedStrokeColor);
				stateListDrawable.addState(new int[]{android.R.attr.state_focused}, gradientDrawable);
			}

			// The default entry is added every time, so the result always has at least one
			// drawable.
			GradientDrawable gradientDrawable = createDrawable(shape, cornerRadius, defaultFillColor, strokeWidth,
					defaultStrokeColor);
			stateListDrawable.addState(new int[]{}, gradientDrawable);

			return stateListDrawable;
		}

		/**
		 * 生成GradientDrawable形状
		 */
		private GradientDrawable createDrawable(final int shape, final int radius, final int tintColor, final int strokeWidth, final int strokeColor) {
			// Each call makes a new GradientDrawable, so no two states share one drawable
			// instance.
			GradientDrawable drawable = new GradientDrawable();
			drawable.setShape(shape); //  设置形状
			drawable.setStroke(strokeWidth, strokeColor); // 设置描边，宽度+颜色
			// The shared flag picks between one radius for all four corners and the per-corner
			// array.
			if (useCornerRadius){
				drawable.setCornerRadius(radius); //  设置圆角
			}else{
				drawable.setCornerRadii(cornerRadii);
			}
			drawable.setColor(tintColor); //  设置填充颜色
			return drawable;
		}
	}

}
