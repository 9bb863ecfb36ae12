// Stand-in for AChartEngine (org.achartengine.ChartFactory): builds chart views.
package org.achartengine;

import android.content.Context;

import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;

public class ChartFactory {

    public static GraphicalView getPieChartView(Context context, CategorySeries dataset, DefaultRenderer renderer) {
        // There is no argument check here; AChartEngine throws IllegalArgumentException for a null
        // dataset or renderer, or when the item and renderer counts differ.
        return new GraphicalView(context, dataset, renderer);
    }
}
