package com.pelnevio.platform.utils;

public class Tuple1<J, K, L, M> {
    public static <J, K, L, M> Tuple1.Tuple3<J, K, L, M> tuple3(J a, K b, L c,M d) {
        return new Tuple1.Tuple3<J, K, L, M>(a, b, c, d);
    }

    /**
     * Holds four values despite the name. The fields have no setters, so each slot keeps the
     * reference given at construction.
     */
    public static class Tuple3<J, K, L, M>{
        protected J typeA;
        protected K typeB;
        protected L typeC;
        protected M typeD;

        public Tuple3(J element0, K element1, L element2, M element3) {
            this.typeA = element0;
            this.typeB = element1;
            this.typeC = element2;
            this.typeD = element3;
        }

        /**
         * Getters are 1-based: getT1 returns the first constructor argument.
         */
        public J getT1() { return this.typeA; }
        public K getT2() { return this.typeB; }
        public L getT3() { return this.typeC; }
        public M getT4() { return this.typeD; }
    }

}
