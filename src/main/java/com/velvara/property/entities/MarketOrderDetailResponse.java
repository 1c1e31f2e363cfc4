package com.velvara.property.entities;

import java.io.Serializable;
import java.util.List;

/** A market order in detail; its DataBean travels to the after-sale screen as an intent extra. */
public class MarketOrderDetailResponse {
    private DataBean data;

    public static class DataBean implements Serializable {
        private List<GcpList> gcs;
        private String actual_Shipment;
        private String totalPrice;

        public List<GcpList> getGcs() {
            return gcs;
        }

        public String getActual_Shipment() {
            return actual_Shipment;
        }

        public String getTotalPrice() {
            return totalPrice;
        }

        /** One line of the order: the goods, its picture and the chosen spec. */
        public static class GcpList implements Serializable {
            private Goods goods;
            private String goodsUrl;
            private String spec_info;

            public Goods getGoods() {
                return goods;
            }

            public String getGoodsUrl() {
                return goodsUrl;
            }

            public String getSpec_info() {
                return spec_info;
            }

            public static class Goods implements Serializable {
                private String goods_name;

                public String getGoods_name() {
                    return goods_name;
                }
            }
        }
    }
}
