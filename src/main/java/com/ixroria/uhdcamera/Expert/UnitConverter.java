/*
 * Static helpers that multiply by fixed factors to convert speeds and distances, and that format
 * coordinates and headings as text. The DMS and DMM formatters split a coordinate into whole
 * degrees and minutes. headingSymbol maps an integer degree value to one of eight compass letters,
 * and Compass uses it for its heading text.
 */
package com.ixroria.uhdcamera.Expert;

import java.math.RoundingMode;
import java.text.NumberFormat;

public class UnitConverter {
    /**
     * Each conversion method below multiplies its argument by one of these factors.
     */
    public static double KMH_TO_MPH = 0.62;
    public static double  METER_TO_KM = 0.001;
    public static double  MILLIBARS_PER_IN = 33.86387;
    public static double  METER_TO_MILE = 0.0006214;
    public static double  METERPERSECOND_TO_MPH = 2.23;
    public static double METERPERSECOND_TO_KMH = 3.6;
    public static double METER_TO_FEET = 3.2808399;
    public static double FEET_TO_METER = 0.3048;


    public static String convertLatitudeToDMS(double latitude) {
        // Exactly zero returns a zero-padded string with no hemisphere letter, while other values
        // are unpadded, e.g. 5.5 gives 5°30'0'' N.
        if(latitude == 0.0) {
            return "00°00\'00\'\'";
        }

        double absLatitude = latitude;
        if(absLatitude<0){
            absLatitude = absLatitude *-1.0;
        }
        // Casts truncate rather than round, so 12.75 gives 12°45'0'' and a fraction worth 44.9
        // seconds shows as 44.
        int degrees = (int)absLatitude;
        int minutes = (int)((Math.abs(absLatitude-degrees)*60));
        int seconds = (int)((Math.abs((Math.abs(absLatitude-degrees)*60)-minutes)*60));
        // The hemisphere letter comes from the sign of the original value, so -33.5 gives
        // 33°30'0'' S.
        if(latitude<0){
            return String.format("%d°%d\'%d\'\' S",degrees, minutes, seconds);
        }
        return String.format("%d°%d\'%d\'\' N", degrees, minutes, seconds);
    }

    public static String convertLongitudeToDMS(double longitude) {
        // Same steps as the latitude version, with W for negative values and E otherwise.
        if(longitude == 0.0) {
            return "00°00\'00\'\'";
        }
        double absLongitude = longitude;
        if(absLongitude<0){
            absLongitude = absLongitude *-1.0;
        }
        int degrees = (int)absLongitude;
        int minutes = (int)((Math.abs(absLongitude-degrees)*60));
        int seconds = (int)((Math.abs((Math.abs(absLongitude-degrees)*60)-minutes)*60));
        if(longitude<0){
            return String.format("%d°%d\'%d\'\' W",degrees, minutes, seconds);
        }
        return String.format("%d°%d\'%d\'\' E", degrees, minutes, seconds);
    }

    public static String convertCoordinateToDMM(double coordinate) {
        if(coordinate == 0.0){
            // Zero returns this fixed text, which has no trailing minute mark.
            return "00°00.00";
        }
        // Sign stays on the degrees; minutes are always positive, so -12.5 gives -12°30'. Values
        // between -1 and 0 have deg 0, so their sign is written before it.
        int deg = (int) coordinate;
        double minutes = Math.abs(coordinate - deg) * 60;
        NumberFormat numberFormat = NumberFormat.getNumberInstance();
        numberFormat.setMaximumFractionDigits(3);
        // Up to three decimals, rounded away from zero, so 30.0001 minutes shows as 30.001 and
        // exactly 30 shows as 30; the decimal separator follows the default locale.
        numberFormat.setRoundingMode(RoundingMode.UP);
        numberFormat.setGroupingUsed(false);
        String minutesString = numberFormat.format(minutes);
        return String.format("%s%d°%s\'", coordinate < 0 && deg == 0 ? "-" : "", deg, minutesString);
    }

    public static double mpsToMph(double speed) {
        return speed * METERPERSECOND_TO_MPH;
    }

    public static double mpsToKmh(double speed) {
        return (speed * METERPERSECOND_TO_KMH);
    }

    public static double meterToMiles(double distance) {
        return (distance * METER_TO_MILE);
    }

    public static double meterToKm(double distance) {
        return(distance * METER_TO_KM);
    }

    public static double feetToMeter(double distance) {
        return (distance * FEET_TO_METER);
    }

    public static double meterToFeet(double distance) {
        return (distance * METER_TO_FEET);
    }

    /**
     * Takes whole degrees; Compass passes its azimuth truncated with (int).
     */
    public static String headingSymbol(int heading){

        // Eight 45° sectors centred on each direction; N wraps across 0, so every input below 0 or
        // above 360 gives "N", and 338.5 truncated to 338 gives "NW".
        if((heading >= 339 || heading <= 22)){
            return "N";
        }else if (heading > 22 && heading <=68){
            return "NE";
        } else if (heading > 68 && heading <=113){
            return "E";
        } else if (heading > 113 && heading <=158){
            return "SE";
        } else if (heading > 158 && heading <=203){
            return "S";
        } else if (heading > 203 && heading <=248){
            return "SW";
        } else if (heading > 248 && heading <=293){
            return "W";
        } else if (heading > 293 && heading <=338){
            return "NW";
        } else {
            return "";
        }
    }

    public static double mphToKmh(double speed) {
        // Miles to kilometres uses a literal factor rather than one of the fields above.
        return speed * 1.609344;
    }
}
