/*
 * Holds a special column as info, which in turn holds a list of GoodsBean items; each level is
 * read-only through getters. SpecialColumnInfo and GoodsBean are non-static inner classes, so each
 * instance is tied to an enclosing instance.
 */
package com.belrefen.learn.bean;

import java.util.List;

public class LearnSpecialColumnBean {

    private SpecialColumnInfo info;

    public class SpecialColumnInfo {

        private List<GoodsBean> goods_list;

        /**
         * Named getGoodsBeanList but returns the goods_list field unchanged, which is null if it
         * was never filled.
         */
        public List<GoodsBean> getGoodsBeanList() {
            return goods_list;
        }

        public class GoodsBean {
            private long id;
            private String title;
            private String subhead;
            private String vertical_img;
            /**
             * buy_num and buy_num_false are stored and returned separately; no method combines
             * them.
             */
            private int buy_num;
            private int buy_num_false;

            public int getBuy_num() {
                return buy_num;
            }

            public int getBuy_num_false() {
                return buy_num_false;
            }

            public long getId() {
                return id;
            }

            public String getSubhead() {
                return subhead;
            }

            public String getTitle() {
                return title;
            }

            public String getVertical_img() {
                return vertical_img;
            }
        }
    }

    public SpecialColumnInfo getInfo() {
        return info;
    }
}
