package com.pelnevio.platform.utils;

/**
 * Three-value tuple; Tuple1.Tuple3 extends it with a fourth value.
 */
public class Tuple<J, K, L> {

    /**
     * Holds three values despite the name. The fields have no setters, so each slot keeps the
     * reference given at construction.
     */
    public static class Tuple2<J, K, L> {
        protected J typeA;
        protected K typeB;
        protected L typeC;

        public Tuple2(J element0, K element1, L element2) {
            this.typeA = element0;
            this.typeB = element1;
            this.typeC = element2;
        }

        /**
         * Getters are 1-based: getT1 returns the first constructor argument.
         */
        public J getT1() { return this.typeA; }
        public K getT2() { return this.typeB; }
        public L getT3() { return this.typeC; }
    }

}
