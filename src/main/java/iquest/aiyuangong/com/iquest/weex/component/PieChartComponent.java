/*
 * Renders a pie chart from data passed in by the page. initComponentHostView builds a hidden chart
 * with a white centre hole, no legend and touch rotation switched off. The "params" property and
 * the JS method updateSources both go through setComponent, which reads a title, an optional hole
 * size and a list of slices. setData then replaces the chart's data and makes the chart visible.
 * Selected values are only logged.
 */
package iquest.aiyuangong.com.iquest.weex.component;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Html;
import android.util.Log;
import android.view.View;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PieChartComponent extends WXComponent<PieChart> implements OnChartValueSelectedListener {

    public PieChartComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    private void setComponent(Map<String, Object> data) {
        String title = (String) data.get("title");
        // -1 means the value was not given; in that case setData keeps the 78 percent hole set in
        // initComponentHostView.
        float holeRadiusPercent = -1;
        if (data.get("holeRadiusPercent") != null) {
            holeRadiusPercent = ((BigDecimal) data.get("holeRadiusPercent")).floatValue();
        }

        // Each slice is a map with "value" and "color". Without a "map" list nothing changes, and
        // a chart that is still hidden stays hidden.
        List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("map");
        if (list != null) {
            setData(list, title, holeRadiusPercent);
        }
    }

    /**
     * Shows the chart when data first arrives, because it is created invisible.
     */
    private void setData(List<Map<String, Object>> dataMap, String centerText, float holeRadiusPercent) {
        getHostView().setVisibility(View.VISIBLE);
        // The centre text is parsed as HTML, so simple HTML tags can style it; a null title gives
        // an empty centre.
        getHostView().setCenterText(centerText == null ? "" : Html.fromHtml(centerText));
        // The value is a fraction of the radius: 0.6 becomes a hole and transparent ring of 60
        // percent.
        if (holeRadiusPercent >= 0) {
            getHostView().setHoleRadius(holeRadiusPercent * 100);
            getHostView().setTransparentCircleRadius(holeRadiusPercent * 100);

        }


        ArrayList<PieEntry> entries = new ArrayList<>();
        ArrayList<Integer> colors = new ArrayList<>();
        for (int i = 0; i < dataMap.size(); i++) {
            // The value is turned into text and then parsed, so a BigDecimal 12.5 and a string
            // "12.5" both give 12.5f; slice labels are empty. Colours arrive without a leading
            // hash, so "FF0000" becomes parseColor("#FF0000").
            entries.add(new PieEntry(Float.valueOf("" + dataMap.get(i).get("value")), ""));
            colors.add(Color.parseColor("#" + dataMap.get(i).get("color")));
        }

        PieDataSet dataSet = new PieDataSet(entries, "选举结果");

        dataSet.setDrawIcons(false);
        dataSet.setIconsOffset(new MPPointF(0, 40));
        dataSet.setSliceSpace(0f);
        dataSet.setSelectionShift(20f);
        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        dataSet.setValueLineColor(Color.YELLOW);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);
        data.setDrawValues(false);

        getHostView().setData(data);

        // undo all highlights
        getHostView().highlightValues((Highlight[]) null);
        getHostView().invalidate();
    }


    /**
     * 初始化
     */
    @WXComponentProp(name = "params")
    public void setMyData(Map<String, Object> data) {
        setComponent(data);
    }

    @JSMethod
    public void updateSources(Map<String, Object> data) {
        setComponent(data);
    }

    @Override
    protected PieChart initComponentHostView(@NonNull Context context) {
        PieChart pieChart = new PieChart(getContext());
        // With percent values on, the chart works with each slice's share of the total rather than
        // the raw numbers.
        pieChart.setUsePercentValues(true);
        pieChart.getDescription().setEnabled(false);
        // Negative extra offsets shrink the default padding around the pie by 18 on each side,
        // which enlarges the pie within the view.
        pieChart.setExtraOffsets(-18.f, -18.f, -18.f, -18.f);
        pieChart.setDragDecelerationFrictionCoef(0.95f);

        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColor(Color.WHITE);

        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setTransparentCircleAlpha(110);

        // The default hole size, in percent of the radius, used until a holeRadiusPercent is
        // given.
        pieChart.setHoleRadius(78);
        pieChart.setTransparentCircleRadius(78);

        pieChart.setDrawCenterText(true);

        pieChart.setRotationAngle(0);
        // no rotation of the chart by touch
        pieChart.setRotationEnabled(false);
        // Taps do not highlight slices.
        pieChart.setHighlightPerTapEnabled(false);

        pieChart.setDrawEntryLabels(true);
        pieChart.setEntryLabelColor(Color.RED);
        pieChart.setEntryLabelTextSize(12f);


        Legend legend = pieChart.getLegend();
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        legend.setOrientation(Legend.LegendOrientation.VERTICAL);
        legend.setDrawInside(false);
        legend.setXEntrySpace(7f);
        legend.setYEntrySpace(0f);
        legend.setYOffset(0f);
        legend.setEnabled(false);


        pieChart.setOnChartValueSelectedListener(this);

        // Stays invisible until setData runs, so no empty chart is shown before data arrives.
        pieChart.setVisibility(View.INVISIBLE);
        return pieChart;
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {

        if (e == null)
            return;
        Log.i("VAL SELECTED",
                "Value: " + e.getY() + ", index: " + h.getX()
                        + ", DataSet index: " + h.getDataSetIndex());
    }

    @Override
    public void onNothingSelected() {


    }
}
