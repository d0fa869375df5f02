// Stand-in for the MPAndroidChart class com.github.mikephil.charting.components.YAxis.
package com.github.mikephil.charting.components;

/**
 * Has none of the library's axis range settings.
 */
public class YAxis extends ComponentBase {
}
