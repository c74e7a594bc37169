// Stand-in for CrystalRangeSeekbar's OnRangeSeekbarChangeListener (com.crystal.crystalrangeseekbar), not
// served here: told the selected minimum and maximum each time the user moves a thumb.
package com.crystal.crystalrangeseekbar.interfaces;

public interface OnRangeSeekbarChangeListener {
    void valueChanged(Number minValue, Number maxValue);
}
