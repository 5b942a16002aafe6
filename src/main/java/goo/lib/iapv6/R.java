package goo.lib.iapv6;

public final class R {
    private R() {}

    public static final class id {
        private id() {}

        public static final int llIAPRoot = 0x7f0a01f0;
        public static final int progressBar = 0x7f0a024b;
    }

    public static final class layout {
        private layout() {}

        public static final int act_iap = 0x7f0d0021;
    }

    public static final class raw {
        private raw() {}

        public static final int store_items = 0x7f0f0020;
    }

    public static final class string {
        private string() {}

        public static final int NoBillingServiceText = 0x7f10003d;
        public static final int ParseInventoryFailText = 0x7f100042;
        public static final int PurchaseFailText = 0x7f100046;
        public static final int QueryPurchaseFailText = 0x7f10004b;
        public static final int base64EncodedPublicKey = 0x7f100094;
        public static final int test_mode = 0x7f1000d7;
    }

    public static final class style {
        private style() {}

        public static final int TransparentActivity = 0x7f110125;
    }
}
