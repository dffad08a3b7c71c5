/*
 * Defines sixteen status colours. Each carries a numeric id from 1 to 16 in declaration order, and
 * toRGB returns its red, green and blue channels, each between 0 and 255. getStatusColorList
 * builds a fresh array in that same order on each call, so a caller that changes its copy does not
 * affect other callers.
 */
package com.pelnevio.employeedirectory.employee;

import com.pelnevio.platform.utils.Tuple;

public enum StatusColorEnums {
    PinkFlamingo(1),
    MediumPurple(2),
    Indigo(3),
    NevyBlue(4),
    SummerSky(5),
    DarkTurquoise(6),
    Teal(7),
    Green(8),
    ParetGreen(9),
    Orange(10),
    DarkOrange(11),
    Rust(12),
    Alizarin(13),
    DarkRed(14),
    Black(15),
    Grey(16);

    /**
     * One-based and so differs from ordinal(): PinkFlamingo has ordinal 0 but id 1, and Grey has
     * ordinal 15 but id 16.
     */
    private int id;

    StatusColorEnums(int id) {
        this.id = id;
    }

    /**
     * A new array is allocated on every call, with the same contents and order as values().
     */
    public static StatusColorEnums[] getStatusColorList() {
        return  new StatusColorEnums[]{StatusColorEnums.PinkFlamingo,
                StatusColorEnums.MediumPurple,
                StatusColorEnums.Indigo,
                StatusColorEnums.NevyBlue,
                StatusColorEnums.SummerSky,
                StatusColorEnums.DarkTurquoise,
                StatusColorEnums.Teal,
                StatusColorEnums.Green,
                StatusColorEnums.ParetGreen,
                StatusColorEnums.Orange,
                StatusColorEnums.DarkOrange,
                StatusColorEnums.Rust,
                StatusColorEnums.Alizarin,
                StatusColorEnums.DarkRed,
                StatusColorEnums.Black,
                StatusColorEnums.Grey};
    }

    public int getId() {
        return id;
    }

    /**
     * Black has no case of its own and falls through to the final return, which gives (0, 0, 0).
     */
    public Tuple.Tuple2<Integer, Integer, Integer> toRGB() {
        switch (this) {
            case PinkFlamingo:
                return new Tuple.Tuple2<>(255, 70, 255);
            case MediumPurple:
                return new Tuple.Tuple2<>(170, 120, 230);
            case Indigo:
                return new Tuple.Tuple2<>(90, 0, 165);
            case NevyBlue:
                return new Tuple.Tuple2<>(0, 100, 225);
            case SummerSky:
                return new Tuple.Tuple2<>(40, 170, 225);
            case DarkTurquoise:
                return new Tuple.Tuple2<>(0, 215, 210);
            case Teal:
                return new Tuple.Tuple2<>(0, 130, 130);
            case Green:
                return new Tuple.Tuple2<>(0, 135, 0);
            case ParetGreen:
                return new Tuple.Tuple2<>(0, 200, 0);
            case Orange:
                return new Tuple.Tuple2<>(255, 185, 0);
            case DarkOrange:
                return new Tuple.Tuple2<>(255, 125, 0);
            case Rust:
                return new Tuple.Tuple2<>(160, 85, 10);
            case Alizarin:
                return new Tuple.Tuple2<>(215, 35, 35);
            case DarkRed:
                return new Tuple.Tuple2<>(140, 0, 0);
            case Grey:
                return new Tuple.Tuple2<>(150, 150, 150);
        }
        // Also reached by any constant that has no case above.
        return new Tuple.Tuple2<>(0, 0, 0);
    }
}
