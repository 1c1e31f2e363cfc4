/*
 * Mirrors the SDK's generated R resource ids as public static final int constants, grouped by
 * resource kind into nested holders for layouts, view ids, drawables, strings and styles. Other
 * code can refer to these holders instead of R. Each constant is assigned straight from the
 * matching R field, so renaming or removing a resource breaks compilation here.
 */
package com.icbc.paysdk;

public final class SdkResources {


	/**
	 * Holds the layout id of the submit-order screen, the only layout exposed.
	 */
	public static final class LayoutIds {

		public static final int activity_submit_order_layout = R.layout.activity_submit_order_layout;
		
	}

    /**
     * View ids for a title bar with back and next buttons, shop and order detail rows with their
     * text lines, and a checked and an unchecked image for each of three payment choices (icbcpay,
     * wxpay, alipay).
     */
    public static final class ViewIds {

        public static final int custom_title_layout = R.id.custom_title_layout;
        public static final int menu_title = R.id.menu_title;
        public static final int btn_back = R.id.btn_back;
        public static final int btn_next = R.id.btn_next;
        public static final int rl_shopinfo = R.id.rl_shopinfo;
        public static final int rl_orderdetial = R.id.rl_orderdetial;
        public static final int iv_shopicon = R.id.iv_shopicon;
        public static final int tv_firstline = R.id.tv_firstline;
        public static final int tv_secondline = R.id.tv_secondline;
        public static final int tv_thirdline = R.id.tv_thirdline;
        public static final int tv_bottomline = R.id.tv_bottomline;
        public static final int rl_icbcpay = R.id.rl_icbcpay;
        public static final int rl_wxpay = R.id.rl_wxpay;
        public static final int rl_alipay = R.id.rl_alipay;
        public static final int tv_shopname = R.id.tv_shopname;
        public static final int tv_orderamount = R.id.tv_orderamount;
        public static final int iv_icbcpay_unchecked = R.id.iv_icbcpay_unchecked;
        public static final int iv_icbcpay_checked = R.id.iv_icbcpay_checked;
        public static final int iv_wxpay_unchecked = R.id.iv_wxpay_unchecked;
        public static final int iv_wxpay_checked = R.id.iv_wxpay_checked;
        public static final int iv_alipay_unchecked = R.id.iv_alipay_unchecked;
        public static final int iv_alipay_checked = R.id.iv_alipay_checked;
        public static final int iv_icbclogo = R.id.iv_icbclogo;
        public static final int iv_alilogo = R.id.iv_alilogo;

    }

    /**
     * Drawable ids for the launcher icon, the navigation bar background, its arrow states and
     * their selector, radio selected and unselected images, payment logos and a red button
     * selector.
     */
    public static final class DrawableIds {

        public static final int ic_launcher = R.drawable.ic_launcher;

        public static final int shape_navbar_bg = R.drawable.shape_navbar_bg;
        public static final int navbar_btn_arrow = R.drawable.navbar_btn_arrow;
        public static final int navbar_btn_arrow_press = R.drawable.navbar_btn_arrow_press;

        public static final int shopicon = R.drawable.shopicon;
        public static final int radioselected = R.drawable.radioselected;
        public static final int radiounselected = R.drawable.radiounselected;
        public static final int selector_navbar_btn_arrow = R.drawable.selector_navbar_btn_arrow;
        public static final int selector_button_red_bg = R.drawable.selector_button_red_bg;
        public static final int icbclogo = R.drawable.icbclogo;
        public static final int alilogo = R.drawable.alilogo;
        public static final int wxlogo = R.drawable.wxlogo;
        public static final int selector_navbar_text = R.drawable.selector_navbar_text;
        public static final int icbcdesp = R.drawable.icbcdesp;

    }

    /**
     * String resource ids, despite the class name: button labels, the payment-mode title, a
     * network error message and the payment option names.
     */
    public static final class PayIds {

        public static final int btn_back = R.string.btn_back;
		public static final int title_paymode = R.string.title_paymode;
        public static final int payway = R.string.payway;
		public static final int net_errormsg = R.string.net_errormsg;
        public static final int btn_dopay = R.string.btn_dopay;
		public static final int alipay = R.string.alipay;
		public static final int wxpay = R.string.wxpay;

	}

    /**
     * Style resource ids for the navigation bar, its title and left button, and a line style.
     */
    public static final class NavBarIds {

        public static final int NavBar = R.style.NavBar;
        public static final int ICBCLine = R.style.ICBCLine;
        public static final int NavBarLeftBtn = R.style.NavBarLeftBtn;
        public static final int NavBarTitle = R.style.NavBarTitle;
}


}
