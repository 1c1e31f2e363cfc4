/*
 * Maps resource names to integer ids, one nested class per resource kind, so code can name
 * animations, attributes, colors, layouts, strings, styles and the rest instead of writing raw
 * numbers. Every field in the plain groups is a static final int whose value must equal the id the
 * packaged resources give that name; a wrong value makes a lookup fetch some other resource or
 * none. Styleables links these groups: each of its int arrays lists attribute ids, most of them
 * values also declared in Attrs, and index constants give the position of every attribute within
 * its array. Apart from these fields the nested classes hold only empty public constructors, and
 * no code here keeps or changes state.
 */
package com.melnotia.resources;

/**
 * Resource ids of the application, grouped by resource type.
 */
public final class AppResources {

	/**
	 * Each field is a static final int set from a constant, so Java copies its value into every
	 * class that reads it at compile time; after a value changes here, those classes must be
	 * recompiled or they keep the old id. The animation values are not consecutive (0x7f01001a,
	 * then 0x7f01001c), so no id can be reached by adding to another.
	 */
	public static final class Animations {
		public static final int fade_in_center = 0x7f01001a;
		public static final int fade_out_center = 0x7f01001c;
		public static final int slide_in_bottom = 0x7f010039;
		public static final int slide_in_top = 0x7f01003e;
		public static final int slide_out_bottom = 0x7f01003f;
		public static final int slide_out_top = 0x7f010044;
		
		/**
		 * Does nothing; every member is static, so an instance holds no data.
		 */
		public Animations(){}
	}

	/**
	 * Attribute ids, not declared in value order: SliderStyle, 0x7f040002, comes before
	 * PagerIndicatorStyle, 0x7f040001. The order of these declarations has no effect; what matters
	 * is where each value sits inside the arrays in Styleables, since the index constants there
	 * point at positions, not at these fields. For example, fixedProportion, 0x7f0400db, is
	 * element 0 of FixedProportionImageView, so FixedProportionImageView_fixedProportion is 0.
	 */
	public static final class Attrs {
		/**
		 * Both of these appear in Styleables.Themes, which holds them by rising value:
		 * PagerIndicatorStyle (0x7f040001) at index 0 and SliderStyle (0x7f040002) at index 1,
		 * matching Themes_PagerIndicatorStyle and Themes_SliderStyle.
		 */
		public static final int SliderStyle = 0x7f040002;
		public static final int PagerIndicatorStyle = 0x7f040001;
		
		/**
		 * aspectRatioX and aspectRatioY are elements 0 and 1 of CropImageView; fixAspectRatio,
		 * guidelines and imageResource follow at 2, 3 and 4.
		 */
		public static final int aspectRatioX = 0x7f040033;
		public static final int aspectRatioY = 0x7f040034;
		/**
		 * auto_cycle is element 0 of SliderLayout; indicator_visibility, pager_animation and
		 * pager_animation_span fill positions 1 to 3 of that array.
		 */
		public static final int auto_cycle = 0x7f04003b;
		public static final int centered = 0x7f040067;
		public static final int clipPadding = 0x7f04006d;
		public static final int cornerSize = 0x7f040094;
		public static final int cover = 0x7f040099;
		/**
		 * The fourteen cpb_ attributes have consecutive values from 0x7f04009a to 0x7f0400a7, and
		 * CircularProgressButton lists them in the same order, so cpb_colorIndicator is index 0
		 * and cpb_textProgress index 13.
		 */
		public static final int cpb_colorIndicator = 0x7f04009a;
		public static final int cpb_colorIndicatorBackground = 0x7f04009b;
		public static final int cpb_colorProgress = 0x7f04009c;
		public static final int cpb_cornerRadius = 0x7f04009d;
		public static final int cpb_iconComplete = 0x7f04009e;
		public static final int cpb_iconError = 0x7f04009f;
		public static final int cpb_paddingProgress = 0x7f0400a0;
		public static final int cpb_selectorComplete = 0x7f0400a1;
		public static final int cpb_selectorError = 0x7f0400a2;
		public static final int cpb_selectorIdle = 0x7f0400a3;
		public static final int cpb_textComplete = 0x7f0400a4;
		public static final int cpb_textError = 0x7f0400a5;
		public static final int cpb_textIdle = 0x7f0400a6;
		public static final int cpb_textProgress = 0x7f0400a7;
		/**
		 * fadeDelay, fadeLength and fades sit at positions 1, 2 and 3 of UnderlinePageIndicator,
		 * after the element at position 0 that has no field in this class.
		 */
		public static final int fadeDelay = 0x7f0400cc;
		public static final int fadeLength = 0x7f0400ce;
		public static final int fades = 0x7f0400cf;
		public static final int fillColor = 0x7f0400d8;
		public static final int fixAspectRatio = 0x7f0400da;
		public static final int fixedProportion = 0x7f0400db;
		/**
		 * The six footer attributes, 0x7f0400e6 to 0x7f0400eb, take positions 4 to 9 of
		 * TitlePageIndicator in the same order, so footerColor is index 4 and footerPadding index
		 * 9.
		 */
		public static final int footerColor = 0x7f0400e6;
		public static final int footerIndicatorHeight = 0x7f0400e7;
		public static final int footerIndicatorStyle = 0x7f0400e8;
		public static final int footerIndicatorUnderlinePadding = 0x7f0400e9;
		public static final int footerLineHeight = 0x7f0400ea;
		public static final int footerPadding = 0x7f0400eb;
		public static final int gapWidth = 0x7f0400fa;
		public static final int guidelines = 0x7f0400fe;
		public static final int heightBased = 0x7f040103;
		public static final int imageResource = 0x7f040110;
		public static final int indicator_shape = 0x7f040114;
		public static final int indicator_visibility = 0x7f040115;
		/**
		 * The four item margins appear in HorizontalScattered by rising value, which gives the
		 * order bottom, left, right, top at indices 0 to 3; row_count_limited follows at index 4.
		 */
		public static final int item_bottom_margin = 0x7f04012d;
		public static final int item_left_margin = 0x7f04012e;
		public static final int item_right_margin = 0x7f04012f;
		public static final int item_top_margin = 0x7f040130;
		public static final int linePosition = 0x7f04017c;
		public static final int lineWidth = 0x7f040180;
		public static final int maskedColor = 0x7f04018e;
		public static final int needColorMask = 0x7f04019b;
		/**
		 * padding_bottom, padding_left, padding_right and padding_top are elements 1 to 4 of
		 * PagerIndicator, right after indicator_shape at 0; the selected_ and unselected_ padding
		 * attributes are separate ids with their own positions.
		 */
		public static final int padding_bottom = 0x7f0401a6;
		public static final int padding_left = 0x7f0401a7;
		public static final int padding_right = 0x7f0401a8;
		public static final int padding_top = 0x7f0401a9;
		public static final int pageColor = 0x7f0401aa;
		public static final int pager_animation = 0x7f0401ab;
		public static final int pager_animation_span = 0x7f0401ac;
		/**
		 * ptr_content through ptr_resistance, 0x7f0401e0 to 0x7f0401e7, are the eight elements of
		 * PtrFrameLayout in this order; ptr_rotate_ani_time, 0x7f0401e8, is not in that array and
		 * is the only element of PtrClassicHeader.
		 */
		public static final int ptr_content = 0x7f0401e0;
		public static final int ptr_duration_to_close = 0x7f0401e1;
		public static final int ptr_duration_to_close_header = 0x7f0401e2;
		public static final int ptr_header = 0x7f0401e3;
		public static final int ptr_keep_header_when_refresh = 0x7f0401e4;
		public static final int ptr_pull_to_fresh = 0x7f0401e5;
		public static final int ptr_ratio_of_header_height_to_refresh = 0x7f0401e6;
		public static final int ptr_resistance = 0x7f0401e7;
		public static final int ptr_rotate_ani_time = 0x7f0401e8;
		public static final int radius = 0x7f0401ec;
		public static final int row_count_limited = 0x7f04020e;
		public static final int selectedBold = 0x7f040217;
		/**
		 * selectedColor (0x7f040218) and selected_color (0x7f040219) are different attributes: the
		 * first is listed in LinePageIndicator, TitlePageIndicator and UnderlinePageIndicator, the
		 * second only in PagerIndicator. Setting one where the other is meant sets an attribute
		 * the intended array does not list.
		 */
		public static final int selectedColor = 0x7f040218;
		public static final int selected_color = 0x7f040219;
		public static final int selected_drawable = 0x7f04021a;
		public static final int selected_height = 0x7f04021b;
		public static final int selected_padding_bottom = 0x7f04021c;
		public static final int selected_padding_left = 0x7f04021d;
		public static final int selected_padding_right = 0x7f04021e;
		public static final int selected_padding_top = 0x7f04021f;
		public static final int selected_width = 0x7f040220;
		/**
		 * shape (0x7f040223) is index 1 of WebImageView, after cornerSize at 0; indicator_shape is
		 * a separate id, element 0 of PagerIndicator.
		 */
		public static final int shape = 0x7f040223;
		public static final int snap = 0x7f04022c;
		public static final int strokeColor = 0x7f04023b;
		public static final int strokeWidth = 0x7f04023c;
		public static final int titlePadding = 0x7f04029f;
		public static final int topPadding = 0x7f0402ad;
		/**
		 * unselectedColor (0x7f0402b1) is index 6 of LinePageIndicator, while unselected_color
		 * (0x7f0402b2) is index 13 of PagerIndicator; the two are not interchangeable.
		 */
		public static final int unselectedColor = 0x7f0402b1;
		public static final int unselected_color = 0x7f0402b2;
		public static final int unselected_drawable = 0x7f0402b3;
		public static final int unselected_height = 0x7f0402b4;
		public static final int unselected_padding_bottom = 0x7f0402b5;
		public static final int unselected_padding_left = 0x7f0402b6;
		public static final int unselected_padding_right = 0x7f0402b7;
		public static final int unselected_padding_top = 0x7f0402b8;
		public static final int unselected_width = 0x7f0402b9;
		/**
		 * visibility is the last element of PagerIndicator, index 0x15 (21); indicator_visibility
		 * is a different id, in SliderLayout at index 1.
		 */
		public static final int visibility = 0x7f0402c0;
		/**
		 * The six vpi styles run from 0x7f0402c2 to 0x7f0402c7 and fill ViewPagerIndicator at
		 * indices 0 to 5 in the order declared here.
		 */
		public static final int vpiCirclePageIndicatorStyle = 0x7f0402c2;
		public static final int vpiIconPageIndicatorStyle = 0x7f0402c3;
		public static final int vpiLinePageIndicatorStyle = 0x7f0402c4;
		public static final int vpiTabPageIndicatorStyle = 0x7f0402c5;
		public static final int vpiTitlePageIndicatorStyle = 0x7f0402c6;
		public static final int vpiUnderlinePageIndicatorStyle = 0x7f0402c7;
		
		public Attrs(){}
	}

	/**
	 * Ids of boolean resources, not the booleans themselves: each int must go through a resource
	 * lookup to give true or false.
	 */
	public static final class Bools {
		public static final int default_circle_indicator_centered = 0x7f050005;
		public static final int default_circle_indicator_snap = 0x7f050006;
		public static final int default_line_indicator_centered = 0x7f050007;
		public static final int default_title_indicator_selected_bold = 0x7f050008;
		public static final int default_underline_indicator_fades = 0x7f050009;
		
		public Bools(){}
	}

	/**
	 * Ids of color resources; the int is a resource id, not a color value, so it has to be
	 * resolved before it can be used as a color.
	 */
	public static final class Colors {
		public static final int black_translucent = 0x7f06002c;
		public static final int cpb_blue = 0x7f06005c;
		public static final int cpb_blue_dark = 0x7f06005d;
		public static final int cpb_complete_state_selector = 0x7f06005e;
		public static final int cpb_error_state_selector = 0x7f06005f;
		public static final int cpb_green = 0x7f060060;
		public static final int cpb_green_dark = 0x7f060061;
		public static final int cpb_grey = 0x7f060062;
		public static final int cpb_idle_state_selector = 0x7f060063;
		public static final int cpb_red = 0x7f060064;
		public static final int cpb_red_dark = 0x7f060065;
		public static final int cpb_white = 0x7f060066;
		public static final int default_circle_indicator_fill_color = 0x7f060069;
		public static final int default_circle_indicator_page_color = 0x7f06006a;
		public static final int default_circle_indicator_stroke_color = 0x7f06006b;
		public static final int default_line_indicator_selected_color = 0x7f06006c;
		public static final int default_line_indicator_unselected_color = 0x7f06006d;
		public static final int default_title_indicator_footer_color = 0x7f060071;
		public static final int default_title_indicator_selected_color = 0x7f060072;
		public static final int default_title_indicator_text_color = 0x7f060073;
		public static final int default_underline_indicator_selected_color = 0x7f060075;
		public static final int dialogplus_black_overlay = 0x7f060081;
		public static final int dialogplus_card_shadow = 0x7f060082;
		public static final int possible_result_points = 0x7f0600ed;
		public static final int radio_button_selected_color = 0x7f0600f9;
		public static final int radio_button_unselected_color = 0x7f0600fa;
		public static final int result_view = 0x7f060100;
		public static final int status_bar_color = 0x7f060108;
		public static final int viewfinder_frame = 0x7f060145;
		public static final int viewfinder_laser = 0x7f060146;
		public static final int viewfinder_mask = 0x7f060147;
		public static final int vpi__background_holo_dark = 0x7f060149;
		public static final int vpi__background_holo_light = 0x7f06014a;
		public static final int vpi__bright_foreground_disabled_holo_dark = 0x7f06014b;
		public static final int vpi__bright_foreground_disabled_holo_light = 0x7f06014c;
		public static final int vpi__bright_foreground_holo_dark = 0x7f06014d;
		public static final int vpi__bright_foreground_holo_light = 0x7f06014e;
		public static final int vpi__bright_foreground_inverse_holo_dark = 0x7f06014f;
		public static final int vpi__bright_foreground_inverse_holo_light = 0x7f060150;
		public static final int vpi__dark_theme = 0x7f060151;
		public static final int vpi__light_theme = 0x7f060152;
		
		public Colors(){}
	}

	/**
	 * Ids of dimension resources; resolving one gives the size, while the id itself is not a
	 * length in any unit.
	 */
	public static final class Dimens {
		public static final int cpb_stroke_width = 0x7f070079;
		public static final int default_circle_indicator_radius = 0x7f07007b;
		public static final int default_circle_indicator_stroke_width = 0x7f07007c;
		public static final int default_line_indicator_gap_width = 0x7f07007e;
		public static final int default_line_indicator_line_width = 0x7f07007f;
		public static final int default_line_indicator_stroke_width = 0x7f070080;
		public static final int default_title_indicator_clip_padding = 0x7f070083;
		public static final int default_title_indicator_footer_indicator_height = 0x7f070084;
		public static final int default_title_indicator_footer_indicator_underline_padding = 0x7f070085;
		public static final int default_title_indicator_footer_line_height = 0x7f070086;
		public static final int default_title_indicator_footer_padding = 0x7f070087;
		public static final int default_title_indicator_text_size = 0x7f070088;
		public static final int default_title_indicator_title_padding = 0x7f070089;
		public static final int default_title_indicator_top_padding = 0x7f07008a;
		public static final int dialogplus_default_center_margin = 0x7f0700b5;
		public static final int radio_button_conner_radius = 0x7f07010f;
		
		public Dimens(){}
	}

	/**
	 * Ids of drawable resources. The radio_checked_ set has top, bottom, left, right, middle and
	 * default forms; the radio_unchecked_ set has the same plus radio_unchecked_middle_vertical,
	 * which has no checked twin.
	 */
	public static final class Drawables {
		public static final int button_text_color = 0x7f0800ce;
		public static final int cpb_background = 0x7f08011c;
		public static final int indicator_corner_bg = 0x7f0802a3;
		public static final int light_of = 0x7f0802b0;
		public static final int light_on = 0x7f0802b1;
		public static final int ptr_rotate_arrow = 0x7f080342;
		public static final int radio_checked_bottom = 0x7f080349;
		public static final int radio_checked_default = 0x7f08034a;
		public static final int radio_checked_left = 0x7f08034b;
		public static final int radio_checked_middle = 0x7f08034c;
		public static final int radio_checked_right = 0x7f08034d;
		public static final int radio_checked_top = 0x7f08034e;
		public static final int radio_unchecked_bottom = 0x7f08034f;
		public static final int radio_unchecked_default = 0x7f080350;
		public static final int radio_unchecked_left = 0x7f080351;
		public static final int radio_unchecked_middle = 0x7f080352;
		public static final int radio_unchecked_middle_vertical = 0x7f080353;
		public static final int radio_unchecked_right = 0x7f080354;
		public static final int radio_unchecked_top = 0x7f080355;
		public static final int vpi__tab_indicator = 0x7f080445;
		public static final int vpi__tab_selected_focused_holo = 0x7f080446;
		public static final int vpi__tab_selected_holo = 0x7f080447;
		public static final int vpi__tab_selected_pressed_holo = 0x7f080448;
		public static final int vpi__tab_unselected_focused_holo = 0x7f080449;
		public static final int vpi__tab_unselected_holo = 0x7f08044a;
		public static final int vpi__tab_unselected_pressed_holo = 0x7f08044b;
		
		public Drawables(){}
	}

	/**
	 * Values rise strictly in declaration order, from 0x7f090001 to 0x7f0908a0, so no two ids here
	 * are equal. Being constant ints, any of them can serve as case labels in one switch, for
	 * instance decode, decode_failed and decode_succeeded, without a duplicate-label compile
	 * error.
	 */
	public static final class Ids {
		public static final int Accordion = 0x7f090001;
		public static final int Background2Foreground = 0x7f090002;
		public static final int CropOverlayView = 0x7f09001b;
		public static final int CubeIn = 0x7f09001c;
		public static final int Default = 0x7f09001e;
		public static final int DepthPage = 0x7f09001f;
		public static final int Fade = 0x7f090021;
		public static final int FlipHorizontal = 0x7f090022;
		public static final int FlipPage = 0x7f090023;
		public static final int Foreground2Background = 0x7f090024;
		public static final int ImageView_image = 0x7f090026;
		public static final int RotateDown = 0x7f090030;
		public static final int RotateUp = 0x7f090031;
		public static final int Stack = 0x7f090036;
		public static final int Tablet = 0x7f090037;
		public static final int ZoomIn = 0x7f090039;
		public static final int ZoomOut = 0x7f09003a;
		public static final int ZoomOutSlide = 0x7f09003b;
		public static final int auto_focus = 0x7f0900db;
		public static final int bottom = 0x7f0900f8;
		public static final int circle = 0x7f0901b3;
		public static final int daimajia_indicator_wrapper = 0x7f090224;
		public static final int daimajia_slider_image = 0x7f090225;
		public static final int daimajia_slider_viewpager = 0x7f090226;
		public static final int decode = 0x7f09022d;
		public static final int decode_failed = 0x7f09022e;
		public static final int decode_succeeded = 0x7f09022f;
		public static final int default_bottom_left_indicator = 0x7f090236;
		public static final int default_bottom_right_indicator = 0x7f090237;
		public static final int default_center_bottom_indicator = 0x7f090238;
		public static final int default_center_top_indicator = 0x7f090239;
		public static final int default_center_top_left_indicator = 0x7f09023a;
		public static final int default_center_top_right_indicator = 0x7f09023b;
		public static final int description = 0x7f090248;
		public static final int description_layout = 0x7f09024a;
		public static final int dialogplus_content_container = 0x7f090260;
		public static final int dialogplus_footer_container = 0x7f090261;
		public static final int dialogplus_header_container = 0x7f090262;
		public static final int dialogplus_list = 0x7f090263;
		public static final int dialogplus_outmost_container = 0x7f090264;
		public static final int dialogplus_view_container = 0x7f090265;
		public static final int encode_failed = 0x7f0902b2;
		public static final int encode_succeeded = 0x7f0902b3;
		public static final int invisible = 0x7f0903e6;
		public static final int launch_product_query = 0x7f090439;
		public static final int light_check = 0x7f09044d;
		public static final int loading_bar = 0x7f090499;
		public static final int message_prompt = 0x7f0904d6;
		public static final int none = 0x7f090524;
		public static final int off = 0x7f090534;
		public static final int on = 0x7f090538;
		public static final int onTouch = 0x7f090539;
		public static final int oval = 0x7f090553;
		public static final int preview_view = 0x7f0905a3;
		public static final int ptr_classic_header_rotate_view = 0x7f0905c6;
		public static final int ptr_classic_header_rotate_view_header_last_update = 0x7f0905c7;
		public static final int ptr_classic_header_rotate_view_header_text = 0x7f0905c8;
		public static final int ptr_classic_header_rotate_view_header_title = 0x7f0905c9;
		public static final int ptr_classic_header_rotate_view_progressbar = 0x7f0905ca;
		public static final int quit = 0x7f0905d7;
		public static final int rect = 0x7f090609;
		public static final int restart_preview = 0x7f090620;
		public static final int return_scan_result = 0x7f090625;
		public static final int round_corner = 0x7f09063d;
		public static final int search_book_contents_failed = 0x7f090655;
		public static final int search_book_contents_succeeded = 0x7f090656;
		public static final int top = 0x7f09079e;
		public static final int triangle = 0x7f0907b6;
		public static final int underline = 0x7f09084d;
		public static final int viewfinder_view = 0x7f09089d;
		public static final int visible = 0x7f0908a0;
		
		public Ids(){}
	}

	/**
	 * Ids of integer resources; the number each one names is only known after a lookup, never from
	 * the id itself.
	 */
	public static final class Integers {
		public static final int default_circle_indicator_orientation = 0x7f0a0007;
		public static final int default_title_indicator_footer_indicator_style = 0x7f0a0008;
		public static final int default_title_indicator_line_position = 0x7f0a0009;
		public static final int default_underline_indicator_fade_delay = 0x7f0a000a;
		public static final int default_underline_indicator_fade_length = 0x7f0a000b;
		public static final int dialogplus_animation_default_duration = 0x7f0a000d;
		
		public Integers(){}
	}

	/**
	 * Ids of layout resources to inflate; as with the other groups, the int names the layout and
	 * holds none of its content.
	 */
	public static final class Layouts {
		
		public static final int base_container = 0x7f0b00f3;
		public static final int capture_activity = 0x7f0b00fc;
		public static final int crop_image_view = 0x7f0b0105;
		public static final int cube_ptr_classic_default_header = 0x7f0b0106;
		public static final int cube_ptr_simple_loading = 0x7f0b0107;
		public static final int dialog_grid = 0x7f0b011d;
		public static final int dialog_list = 0x7f0b011f;
		public static final int dialog_view = 0x7f0b0126;
		public static final int indicator_layout = 0x7f0b015a;
		public static final int render_type_default = 0x7f0b01c4;
		public static final int render_type_text = 0x7f0b01c5;
		public static final int slider_layout = 0x7f0b01fc;

		public Layouts() {}
	}

	/**
	 * A single raw resource id; raw resources are read back as unprocessed bytes rather than
	 * parsed values.
	 */
	public static final class Raws {
		public static final int beep = 0x7f0e0000;
		public Raws() {}
	}

	/**
	 * Ids of string resources; text comes only from resolving an id. The cube_ptr_ entries form
	 * one set of nine consecutive ids, 0x7f0f014a to 0x7f0f0152.
	 */
	public static final class Strings {
		
		public static final int app_name = 0x7f0f010f;
		public static final int cube_ptr_hours_ago = 0x7f0f014a;
		public static final int cube_ptr_last_update = 0x7f0f014b;
		public static final int cube_ptr_minutes_ago = 0x7f0f014c;
		public static final int cube_ptr_pull_down = 0x7f0f014d;
		public static final int cube_ptr_pull_down_to_refresh = 0x7f0f014e;
		public static final int cube_ptr_refresh_complete = 0x7f0f014f;
		public static final int cube_ptr_refreshing = 0x7f0f0150;
		public static final int cube_ptr_release_to_refresh = 0x7f0f0151;
		public static final int cube_ptr_seconds_ago = 0x7f0f0152;
		public static final int define_circularprogressbutton = 0x7f0f015b;
		public static final int library_circularprogressbutton_author = 0x7f0f021c;
		public static final int library_circularprogressbutton_authorWebsite = 0x7f0f021d;
		public static final int library_circularprogressbutton_isOpenSource = 0x7f0f021e;
		public static final int library_circularprogressbutton_libraryDescription = 0x7f0f021f;
		public static final int library_circularprogressbutton_libraryName = 0x7f0f0220;
		public static final int library_circularprogressbutton_libraryVersion = 0x7f0f0221;
		public static final int library_circularprogressbutton_libraryWebsite = 0x7f0f0222;
		public static final int library_circularprogressbutton_licenseId = 0x7f0f0223;
		public static final int library_circularprogressbutton_repositoryLink = 0x7f0f0224;
		public static final int qrcode_tip_msg = 0x7f0f02dc;
		
		public Strings() {}
	}

	/**
	 * Ids of style resources; applying a style takes the id, and each entry here names one style.
	 */
	public static final class Styles {
		public static final int AndroidImageSlider_Attractive_Rect_Blue = 0x7f100002;
		public static final int AndroidImageSlider_Corner_Oval_Orange = 0x7f100003;
		public static final int AndroidImageSlider_Magnifier_Oval_Black = 0x7f100004;
		public static final int AppBaseTheme = 0x7f100016;
		public static final int AppTheme = 0x7f100017;
		public static final int RadioButton = 0x7f100145;
		public static final int TextAppearance_TabPageIndicator = 0x7f1001a1;
		public static final int Theme_PageIndicatorDefaults = 0x7f1001c2;
		public static final int Widget = 0x7f1001ce;
		public static final int Widget_IconPageIndicator = 0x7f100226;
		public static final int Widget_TabPageIndicator = 0x7f10022a;
		
		public Styles() {}
	}

	/**
	 * Attribute arrays paired with index constants. Each constant named Array_attr is the position
	 * of attr in the array called Array, so the two must change together: inserting, removing or
	 * reordering an element shifts later positions and makes reads at the old indices return other
	 * attributes. In every array the elements rise in value, and each set of index constants
	 * follows that order, whatever order the constants are declared in. Some elements, such as
	 * 0x010100d4, have no field in Attrs; their index constants carry an android_ prefix.
	 */
	public static final class Styleables {
		/**
		 * Attributes of FixedProportionImageView.
		 */
		public static final int[] FixedProportionImageView = { 0x7f0400db, 0x7f040103, 0x7f04018e, 0x7f04019b };
		/**
		 * <p>This symbol is the offset where the {@link com.melnotia.resources.AppResources.Attrs#fixedProportion}
		 * attribute's value can be found in the {@link #FixedProportionImageView} array.
		 */
		public static final int FixedProportionImageView_fixedProportion = 0;
		/**
		 * <p>This symbol is the offset where the {@link com.melnotia.resources.AppResources.Attrs#heightBased}
		 * attribute's value can be found in the {@link #FixedProportionImageView} array.
		 */
		public static final int FixedProportionImageView_heightBased = 1;
		/**
		 * <p>This symbol is the offset where the {@link com.melnotia.resources.AppResources.Attrs#maskedColor}
		 * attribute's value can be found in the {@link #FixedProportionImageView} array.
		 */
		public static final int FixedProportionImageView_maskedColor = 2;
		/**
		 * <p>This symbol is the offset where the {@link com.melnotia.resources.AppResources.Attrs#needColorMask}
		 * attribute's value can be found in the {@link #FixedProportionImageView} array.
		 */
		public static final int FixedProportionImageView_needColorMask = 3;
		/**
		 * Twenty-two elements, indexed 0 to 21 by the PagerIndicator_ constants, which are
		 * declared below the CirclePageIndicator array rather than next to this one.
		 */
		public static final int[] PagerIndicator = { 0x7f040114, 0x7f0401a6, 0x7f0401a7, 0x7f0401a8, 0x7f0401a9, 0x7f040219, 0x7f04021a, 0x7f04021b, 0x7f04021c, 0x7f04021d, 0x7f04021e, 0x7f04021f, 0x7f040220, 0x7f0402b2, 0x7f0402b3, 0x7f0402b4, 0x7f0402b5, 0x7f0402b6, 0x7f0402b7, 0x7f0402b8, 0x7f0402b9, 0x7f0402c0 };
		/**
		 * <p>
		 * This include:
		 * <ul>
		 * <li>{@link #CirclePageIndicator_android_orientation}
		 * <li>{@link #CirclePageIndicator_android_background}
		 * <li>{@link #CirclePageIndicator_centered}
		 * <li>{@link #CirclePageIndicator_fillColor}
		 * <li>{@link #CirclePageIndicator_pageColor}
		 * <li>{@link #CirclePageIndicator_radius}
		 * <li>{@link #CirclePageIndicator_snap}
		 * <li>{@link #CirclePageIndicator_strokeColor}
		 * <li>{@link #CirclePageIndicator_strokeWidth}
		 * </ul>
		 */
		public static final int[] CirclePageIndicator = { 0x010100c4, 0x010100d4, 0x7f040067, 0x7f0400d8, 0x7f0401aa, 0x7f0401ec, 0x7f04022c, 0x7f04023b, 0x7f04023c };
		/**
		 * Positions are written in hex here: selected_padding_right is 0x0000000a, which is 10,
		 * and element 10 of PagerIndicator is 0x7f04021e, the value of
		 * Attrs.selected_padding_right.
		 */
		public static final int PagerIndicator_indicator_shape = 0x00000000;
		public static final int PagerIndicator_padding_bottom = 0x00000001;
		public static final int PagerIndicator_padding_left = 0x00000002;
		public static final int PagerIndicator_padding_right = 0x00000003;
		public static final int PagerIndicator_padding_top = 0x00000004;
		public static final int PagerIndicator_selected_color = 0x00000005;
		public static final int PagerIndicator_selected_drawable = 0x00000006;
		public static final int PagerIndicator_selected_height = 0x00000007;
		public static final int PagerIndicator_selected_padding_bottom = 0x00000008;
		public static final int PagerIndicator_selected_padding_left = 0x00000009;
		public static final int PagerIndicator_selected_padding_right = 0x0000000a;
		public static final int PagerIndicator_selected_padding_top = 0x0000000b;
		public static final int PagerIndicator_selected_width = 0x0000000c;
		public static final int PagerIndicator_unselected_color = 0x0000000d;
		public static final int PagerIndicator_unselected_drawable = 0x0000000e;
		public static final int PagerIndicator_unselected_height = 0x0000000f;
		public static final int PagerIndicator_unselected_padding_bottom = 0x00000010;
		public static final int PagerIndicator_unselected_padding_left = 0x00000011;
		public static final int PagerIndicator_unselected_padding_right = 0x00000012;
		public static final int PagerIndicator_unselected_padding_top = 0x00000013;
		public static final int PagerIndicator_unselected_width = 0x00000014;
		public static final int PagerIndicator_visibility = 0x00000015;
		/**
		 * One-element array; its only index, 0, reads ptr_rotate_ani_time.
		 */
		public static final int[] PtrClassicHeader = { 0x7f0401e8 };
		public static final int PtrClassicHeader_ptr_rotate_ani_time = 0;
		/**
		 * Attributes that can be used with a SliderLayout.
		 */
		public static final int[] SliderLayout = { 0x7f04003b, 0x7f040115, 0x7f0401ab, 0x7f0401ac };
		/**
		 * <p>This symbol is the offset where the {@link com.melnotia.resources.AppResources.Attrs#auto_cycle}
		 * attribute's value can be found in the {@link #SliderLayout} array.
		 */
		public static final int SliderLayout_auto_cycle = 0;
		/**
		 * <p>This symbol is the offset where the {@link com.melnotia.resources.AppResources.Attrs#indicator_visibility}
		 * attribute's value can be found in the {@link #SliderLayout} array.
		 */
		public static final int SliderLayout_indicator_visibility = 1;
		/**
		 * <p>This symbol is the offset where the {@link com.melnotia.resources.AppResources.Attrs#pager_animation}
		 * attribute's value can be found in the {@link #SliderLayout} array.
		 */
		public static final int SliderLayout_pager_animation = 2;
		/**
		 * <p>This symbol is the offset where the {@link com.melnotia.resources.AppResources.Attrs#pager_animation_span}
		 * attribute's value can be found in the {@link #SliderLayout} array.
		 */
		public static final int SliderLayout_pager_animation_span = 3;
		/**
		 * Attributes of WebImageView: cornerSize and shape.
		 */
		public static final int[] WebImageView = { 0x7f040094, 0x7f040223 };
		/**
		 * <p>This symbol is the offset where the {@link com.melnotia.resources.AppResources.Attrs#cornerSize}
		 * attribute's value can be found in the {@link #WebImageView} array.
		 */
		public static final int WebImageView_cornerSize = 0;
		/**
		 * <p>This symbol is the offset where the {@link com.melnotia.resources.AppResources.Attrs#shape}
		 * attribute's value can be found in the {@link #WebImageView} array.
		 */
		public static final int WebImageView_shape = 1;
		/**
		 * Holds cover alone, at index 0; cornerSize and shape are in WebImageView, so reading all
		 * three needs both arrays.
		 */
		public static final int[] WebImageViewWithCover = { 0x7f040099 };
		/**
		 * <p>This symbol is the offset where the {@link com.melnotia.resources.AppResources.Attrs#cover}
		 * attribute's value can be found in the {@link #WebImageViewWithCover} array.
		 */
		public static final int WebImageViewWithCover_cover = 0;
		
		/**
		 * 0x010100d4 opens this array at index 0, but it is index 1 of CirclePageIndicator, index
		 * 2 of TitlePageIndicator and index 0 of UnderlinePageIndicator, so the same attribute
		 * must be read with the constant for the array in use, never with a position taken from
		 * another array.
		 */
		public static final int[] LinePageIndicator = { 0x010100d4, 0x7f040067, 0x7f0400fa, 0x7f040180, 0x7f040218, 0x7f04023c, 0x7f0402b1 };
		/**
		 * Fifteen elements; the three 0x0101 values come first because they are smaller than every
		 * 0x7f value, which puts android_textSize at 0, android_textColor at 1 and
		 * android_background at 2.
		 */
		public static final int[] TitlePageIndicator = { 0x01010095, 0x01010098, 0x010100d4, 0x7f04006d, 0x7f0400e6, 0x7f0400e7, 0x7f0400e8, 0x7f0400e9, 0x7f0400ea, 0x7f0400eb, 0x7f04017c, 0x7f040217, 0x7f040218, 0x7f04029f, 0x7f0402ad };
		/**
		 * Five elements: the shared background entry at 0, then fadeDelay, fadeLength, fades and
		 * selectedColor at 1 to 4.
		 */
		public static final int[] UnderlinePageIndicator = { 0x010100d4, 0x7f0400cc, 0x7f0400ce, 0x7f0400cf, 0x7f040218 };
		public static final int[] ViewPagerIndicator = { 0x7f0402c2, 0x7f0402c3, 0x7f0402c4, 0x7f0402c5, 0x7f0402c6, 0x7f0402c7 };
		/**
		 * The elements are consecutive, so each index equals its value minus 0x7f04009a; for
		 * cpb_textIdle, 0x7f0400a6 minus 0x7f04009a gives 12, its index constant below.
		 */
		public static final int[] CircularProgressButton = { 0x7f04009a, 0x7f04009b, 0x7f04009c, 0x7f04009d, 0x7f04009e, 0x7f04009f, 0x7f0400a0, 0x7f0400a1, 0x7f0400a2, 0x7f0400a3, 0x7f0400a4, 0x7f0400a5, 0x7f0400a6, 0x7f0400a7 };
		/**
		 * fixAspectRatio (0x7f0400da) at index 2 is a different attribute from fixedProportion
		 * (0x7f0400db), which only FixedProportionImageView lists.
		 */
		public static final int[] CropImageView = { 0x7f040033, 0x7f040034, 0x7f0400da, 0x7f0400fe, 0x7f040110 };
		public static final int[] HorizontalScattered = { 0x7f04012d, 0x7f04012e, 0x7f04012f, 0x7f040130, 0x7f04020e };
		/**
		 * CirclePageIndicator_android_background (1) is declared before android_orientation (0);
		 * the value, not the declaration order, decides which element is read, and element 0 is
		 * 0x010100c4.
		 */
		public static final int CirclePageIndicator_android_background = 0x00000001;
		public static final int CirclePageIndicator_android_orientation = 0x00000000;
		public static final int CirclePageIndicator_centered = 0x00000002;
		public static final int CirclePageIndicator_fillColor = 0x00000003;
		public static final int CirclePageIndicator_pageColor = 0x00000004;
		public static final int CirclePageIndicator_radius = 0x00000005;
		public static final int CirclePageIndicator_snap = 0x00000006;
		public static final int CirclePageIndicator_strokeColor = 0x00000007;
		public static final int CirclePageIndicator_strokeWidth = 0x00000008;
		public static final int LinePageIndicator_android_background = 0;
		public static final int LinePageIndicator_centered = 1;
		public static final int LinePageIndicator_gapWidth = 2;
		public static final int LinePageIndicator_lineWidth = 3;
		public static final int LinePageIndicator_selectedColor = 4;
		public static final int LinePageIndicator_strokeWidth = 5;
		public static final int LinePageIndicator_unselectedColor = 6;
		/**
		 * Declared from 2 down to 0; the values, not this order, match the three smallest elements
		 * of TitlePageIndicator.
		 */
		public static final int TitlePageIndicator_android_background = 2;
		public static final int TitlePageIndicator_android_textColor = 1;
		public static final int TitlePageIndicator_android_textSize = 0;
		public static final int TitlePageIndicator_clipPadding = 3;
		public static final int TitlePageIndicator_footerColor = 4;
		public static final int TitlePageIndicator_footerIndicatorHeight = 5;
		public static final int TitlePageIndicator_footerIndicatorStyle = 6;
		public static final int TitlePageIndicator_footerIndicatorUnderlinePadding = 7;
		public static final int TitlePageIndicator_footerLineHeight = 8;
		public static final int TitlePageIndicator_footerPadding = 9;
		public static final int TitlePageIndicator_linePosition = 10;
		public static final int TitlePageIndicator_selectedBold = 11;
		public static final int TitlePageIndicator_selectedColor = 12;
		public static final int TitlePageIndicator_titlePadding = 13;
		public static final int TitlePageIndicator_topPadding = 14;
		public static final int UnderlinePageIndicator_android_background = 0;
		public static final int UnderlinePageIndicator_fadeDelay = 1;
		public static final int UnderlinePageIndicator_fadeLength = 2;
		public static final int UnderlinePageIndicator_fades = 3;
		public static final int UnderlinePageIndicator_selectedColor = 4;
		public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
		public static final int ViewPagerIndicator_vpiIconPageIndicatorStyle = 1;
		public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle = 2;
		public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 3;
		public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 4;
		public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 5;
		public static final int CircularProgressButton_cpb_colorIndicator = 0;
		public static final int CircularProgressButton_cpb_colorIndicatorBackground = 1;
		public static final int CircularProgressButton_cpb_colorProgress = 2;
		public static final int CircularProgressButton_cpb_cornerRadius = 3;
		public static final int CircularProgressButton_cpb_iconComplete = 4;
		public static final int CircularProgressButton_cpb_iconError = 5;
		public static final int CircularProgressButton_cpb_paddingProgress = 6;
		public static final int CircularProgressButton_cpb_selectorComplete = 7;
		public static final int CircularProgressButton_cpb_selectorError = 8;
		public static final int CircularProgressButton_cpb_selectorIdle = 9;
		public static final int CircularProgressButton_cpb_textComplete = 10;
		public static final int CircularProgressButton_cpb_textError = 11;
		public static final int CircularProgressButton_cpb_textIdle = 12;
		public static final int CircularProgressButton_cpb_textProgress = 13;
		public static final int CropImageView_aspectRatioX = 0;
		public static final int CropImageView_aspectRatioY = 1;
		public static final int CropImageView_fixAspectRatio = 2;
		public static final int CropImageView_guidelines = 3;
		public static final int CropImageView_imageResource = 4;
		public static final int HorizontalScattered_item_bottom_margin = 0;
		public static final int HorizontalScattered_item_left_margin = 1;
		public static final int HorizontalScattered_item_right_margin = 2;
		public static final int HorizontalScattered_item_top_margin = 3;
		public static final int HorizontalScattered_row_count_limited = 4;
		/**
		 * Declared above the PtrFrameLayout array they index; they do not refer to it, so that
		 * order has no effect, but they must match its element order, e.g. ptr_header at 3 is
		 * 0x7f0401e3.
		 */
		public static final int PtrFrameLayout_ptr_content = 0;
		public static final int PtrFrameLayout_ptr_duration_to_close = 1;
		public static final int PtrFrameLayout_ptr_duration_to_close_header = 2;
		public static final int PtrFrameLayout_ptr_header = 3;
		public static final int PtrFrameLayout_ptr_keep_header_when_refresh = 4;
		public static final int PtrFrameLayout_ptr_pull_to_fresh = 5;
		public static final int PtrFrameLayout_ptr_ratio_of_header_height_to_refresh = 6;
		public static final int PtrFrameLayout_ptr_resistance = 7;
		/**
		 * Eight consecutive values, 0x7f0401e0 to 0x7f0401e7, so each index equals the value minus
		 * 0x7f0401e0; ptr_resistance gives 7.
		 */
		public static final int[] PtrFrameLayout = { 0x7f0401e0, 0x7f0401e1, 0x7f0401e2, 0x7f0401e3, 0x7f0401e4, 0x7f0401e5, 0x7f0401e6, 0x7f0401e7 };
		/**
		 * Two elements by rising value; reversing them would swap what Themes_PagerIndicatorStyle
		 * and Themes_SliderStyle read.
		 */
		public static final int[] Themes = { 0x7f040001, 0x7f040002 };
		
		public static final int Themes_PagerIndicatorStyle = 0x00000000;
		public static final int Themes_SliderStyle = 0x00000001;
		
		public Styleables() {}
	}
}
