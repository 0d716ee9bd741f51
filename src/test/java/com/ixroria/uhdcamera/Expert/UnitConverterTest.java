/*
 * Checks UnitConverter's pure conversions with fixed inputs. It covers coordinate text in degrees,
 * minutes and seconds with a hemisphere letter, and in degrees with decimal minutes and a sign. It
 * also covers speed and distance factors and the compass symbol for every heading sector, checked
 * at both ends of each sector.
 */
package com.ixroria.uhdcamera.Expert;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UnitConverterTest {
    @Test
    public void coordinatesBecomeDmsAndDmmText() {
        assertEquals("12°30'0'' N", UnitConverter.convertLatitudeToDMS(12.5));
        // Here 0.9999° is 59.994 minutes, so 59 whole minutes. The 0.994' left over is 59.64
        // seconds, which shows as 59, so the seconds are cut and not rounded. A zero coordinate
        // gets padded fields and no hemisphere letter.
        assertEquals("1°59'59'' S", UnitConverter.convertLatitudeToDMS(-1.9999));
        assertEquals("00°00'00''", UnitConverter.convertLatitudeToDMS(0));
        assertEquals("45°15'0'' E", UnitConverter.convertLongitudeToDMS(45.25));
        assertEquals("122°45'0'' W", UnitConverter.convertLongitudeToDMS(-122.75));
        assertEquals("00°00'00''", UnitConverter.convertLongitudeToDMS(0));
        assertEquals("12°30'", UnitConverter.convertCoordinateToDMM(12.5));
        assertEquals("-12°15'", UnitConverter.convertCoordinateToDMM(-12.25));
        assertEquals("00°00.00", UnitConverter.convertCoordinateToDMM(0));
    }

    @Test
    public void speedsAndDistancesConvert() {
        // 10 m/s must give 22.3 mph within 1e-9, which fixes the factor at 2.23. In the same way,
        // 1000 m giving 0.6214 miles fixes the miles factor.
        assertEquals(22.3, UnitConverter.mpsToMph(10), 1e-9);
        assertEquals(36, UnitConverter.mpsToKmh(10), 1e-9);
        assertEquals(16.09344, UnitConverter.mphToKmh(10), 1e-9);
        assertEquals(0.6214, UnitConverter.meterToMiles(1000), 1e-9);
        assertEquals(1.5, UnitConverter.meterToKm(1500), 1e-9);
        assertEquals(3.048, UnitConverter.feetToMeter(10), 1e-9);
        assertEquals(32.808399, UnitConverter.meterToFeet(10), 1e-9);
    }

    @Test
    public void everyHeadingSectorHasItsSymbol() {
        String[] symbols = {"N", "NE", "E", "SE", "S", "SW", "W", "NW", "N"};
        // N appears twice, for 339–360 and for 0–22, so both ends of the circle give N. Each
        // boundary pair is adjacent, for example 22 and 23, so the test also shows that no heading
        // between two sectors is left out.
        int[] firsts = {0, 23, 69, 114, 159, 204, 249, 294, 339};
        int[] lasts = {22, 68, 113, 158, 203, 248, 293, 338, 360};
        for (int i = 0; i < symbols.length; i++) {
            assertEquals(symbols[i], UnitConverter.headingSymbol(firsts[i]));
            assertEquals(symbols[i], UnitConverter.headingSymbol(lasts[i]));
        }
    }
}
