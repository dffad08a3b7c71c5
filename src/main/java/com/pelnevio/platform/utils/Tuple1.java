package com.pelnevio.platform.utils;

public class Tuple1<J, K, L, M> {
    public static <J, K, L, M> Tuple1.Tuple3<J, K, L, M> tuple3(J a, K b, L c,M d) {
        return new Tuple1.Tuple3<J, K, L, M>(a, b, c, d);
    }

    /**
     * Holds four values despite the name. The fields have no setters, so each slot keeps the
     * reference given at construction.
     */
    public static class Tuple3<J, K, L, M> extends Tuple.Tuple2<J, K, L> {
        protected M typeD;

        public Tuple3(J element0, K element1, L element2, M element3) {
            super(element0, element1, element2);
            this.typeD = element3;
        }

        /**
         * getT4 returns the fourth constructor argument; getT1 to getT3 come from Tuple2.
         */
        public M getT4() { return this.typeD; }
    }

}
