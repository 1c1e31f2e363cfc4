package com.velvara.property.entities;

import java.util.List;

/** A house's unpaid fees: its name, their sum and the fees. */
public class MaintenanceQueryResponseEntity {
    private String housename;
    private String total;
    private List<FeeEntity> list;

    public String getHousename() {
        return housename;
    }

    public String getTotal() {
        return total;
    }

    public List<FeeEntity> getList() {
        return list;
    }

    /** One month's fee; paytime is set once it is paid. */
    public static class FeeEntity {
        private String period;
        private String amount;
        private String paytime;

        public String getPeriod() {
            return period;
        }

        public String getAmount() {
            return amount;
        }

        public String getPaytime() {
            return paytime;
        }
    }
}
