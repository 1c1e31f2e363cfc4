/*
 * Server addresses of the app. Every API call is a form POST to API + "<group>.<name>"; the part
 * after '=' is the method name that BaseRequester.valueAfterEquals hands to RequestParamsWrapper.
 * The server comes from one setting, the system property "velvara.server".
 */
package com.velvara.property.config;

/**
 * Holds only static final strings, grouped in nested classes, so nothing is ever constructed. Each
 * nested class is initialized on first use and reads API, which initializes this outer class
 * first, so every group builds on the same server root.
 */
public final class AppConfig {
    public static final String SERVER_URL = System.getProperty("velvara.server", "http://localhost:8080");
    public static final String API = SERVER_URL + "/api?method=";
    public static final String IMAGE_BASE_URL = SERVER_URL + "/velvara/";
    /**
     * The same value as IMAGE_BASE_URL under a second name, so code using either name gets an
     * equal string.
     */
    public static final String imageBaseUrl = IMAGE_BASE_URL;
    /**
     * The storage endpoint is the server root itself and moves with the velvara.server property,
     * while the bucket name on the next line is fixed.
     */
    public static final String OSS_ENDPOINT = SERVER_URL;
    public static final String OSS_BUCKET = "velvara";
    /**
     * These page addresses sit directly under /pages/ on the root and carry no method query, so
     * they are not in the group.name form of the API constants.
     */
    public static final String HOME_PAGE_URL = SERVER_URL + "/pages/home.html";
    public static final String SCORE_PAGE_URL = SERVER_URL + "/pages/score.html";
    public static final String FEEDBACK_URL = SERVER_URL + "/pages/feedback.html";
    public static final String SERVICE_AGREEMENT_URL = SERVER_URL + "/pages/agreement.html";
    /**
     * Named in lower camel case, unlike the page constants above it, but built the same way under
     * /pages/.
     */
    public static final String ownerCommitteeUrl = SERVER_URL + "/pages/owners.html";

    public static final class ActivityUrls {
        public static final String activitiesUrl = API + "activity.activities";
        public static final String activityCommentListUrl = API + "activity.activityCommentList";
        public static final String activityCommentUrl = API + "activity.activityComment";
        public static final String activityDetailUrl = API + "activity.activityDetail";
    }

    public static final class ActivityUrls2 {
        public static final String applyListUrl = API + "activity2.applyList";
        public static final String applySignUrl = API + "activity2.applySign";
        public static final String buildingRecommendUrl = API + "activity2.buildingRecommend";
        public static final String commentListUrl = API + "activity2.commentList";
        public static final String commentUrl = API + "activity2.comment";
        public static final String consultantUrl = API + "activity2.consultant";
        /**
         * BuildingRecommendUrls, ButlerUrls and SecondHandUrls also declare a detailUrl. A
         * reference must keep its class name to reach the intended server method.
         */
        public static final String detailUrl = API + "activity2.detail";
        public static final String listUrl = API + "activity2.list";
        public static final String registerUrl = API + "activity2.register";
        public static final String userInfoUrl = API + "activity2.userInfo";
    }

    public static final class BuildingRecommendUrls {
        public static final String detailUrl = API + "buildingRecommend.detail";
        public static final String historyUrl = API + "buildingRecommend.history";
        public static final String hxUrl = API + "buildingRecommend.hx";
        public static final String listUrl = API + "buildingRecommend.list";
        public static final String newsUrl = API + "buildingRecommend.news";
        public static final String openUrl = API + "buildingRecommend.open";
    }

    public static final class ButlerUrls {
        public static final String commentListUrl = API + "butler.commentList";
        public static final String commentUrl = API + "butler.comment";
        public static final String detailUrl = API + "butler.detail";
        public static final String listUrl = API + "butler.list";
        public static final String replyUrl = API + "butler.reply";
    }

    /**
     * Only the text after the dot names the method, here click.bannerClick. The upper-case
     * constant names have no effect on the address.
     */
    public static final class ClickUrls {
        public static final String BANNER_CLICK = API + "click.bannerClick";
        public static final String MODULE_CLICK = API + "click.moduleClick";
        public static final String TOP_NEWS_CLICK = API + "click.topNewsClick";
    }

    /**
     * Mixes naming styles: CERTIFICATE_BOUND and CODE_BOUND are upper case and the rest camel
     * case. All share the communityBind prefix.
     */
    public static final class CommunityBindUrls {
        public static final String CERTIFICATE_BOUND = API + "communityBind.certificateBound";
        public static final String CODE_BOUND = API + "communityBind.codeBound";
        public static final String advertisement = API + "communityBind.advertisement";
        public static final String attentionFriends = API + "communityBind.attentionFriends";
        public static final String balance = API + "communityBind.balance";
        public static final String cancelAttention = API + "communityBind.cancelAttention";
        public static final String circleListForUserUrl = API + "communityBind.circleListForUser";
        public static final String deleteReplyUrl = API + "communityBind.deleteReply";
        public static final String deleteTopicUrl = API + "communityBind.deleteTopic";
        public static final String editUserInfo = API + "communityBind.editUserInfo";
        public static final String editUserPhone = API + "communityBind.editUserPhone";
        public static final String integralDetails = API + "communityBind.integralDetails";
        /**
         * Shares its method name with Urls.MAINTENANCE_FEE_HISTORY but sits under a different
         * group. The two post to communityBind.maintenanceFeeHistory and fee.maintenanceFeeHistory
         * respectively, which are separate server methods.
         */
        public static final String maintenanceFeeHistory = API + "communityBind.maintenanceFeeHistory";
        public static final String myCommentsUrl = API + "communityBind.myComments";
        public static final String myFamily = API + "communityBind.myFamily";
        public static final String myLuckyDraw = API + "communityBind.myLuckyDraw";
        public static final String undoRequest = API + "communityBind.undoRequest";
    }

    public static final class CommunityNewUrls {
        public static final String NEW_COMMENT_LIST = API + "communityNew.newCommentList";
        public static final String NEW_DETAIL = API + "communityNew.newDetail";
        public static final String NEW_LIST = API + "communityNew.newList";
        public static final String NEW_TYPE_LIST = API + "communityNew.newTypeList";
        public static final String SEND_NEW_COMMENT = API + "communityNew.sendNewComment";
    }

    /**
     * REPLY_NOTICE_COMMENT and SEND_NOTICE_COMMENT end in different method names,
     * communityNotice.replyNoticeComment and communityNotice.sendNoticeComment, so a reply and a
     * new comment go to separate methods.
     */
    public static final class CommunityNoticeUrls {
        public static final String IS_NEW_NOTICE = API + "communityNotice.isNewNotice";
        public static final String NOTICE_COMMENT_LIST = API + "communityNotice.noticeCommentList";
        public static final String NOTICE_DETAIL = API + "communityNotice.noticeDetail";
        public static final String NOTICE_LIST = API + "communityNotice.noticeList";
        public static final String REPLY_NOTICE_COMMENT = API + "communityNotice.replyNoticeComment";
        public static final String SEND_NOTICE_COMMENT = API + "communityNotice.sendNoticeComment";
    }

    public static final class ConvenienceUrls {
        public static final String callTelUrl = API + "convenience.callTel";
        public static final String convenienceDetailUrl = API + "convenience.convenienceDetail";
        public static final String convenienceFilterTypesUrl = API + "convenience.convenienceFilterTypes";
        public static final String convenienceMainUrl = API + "convenience.convenienceMain";
        public static final String convenienceMessageDetailUrl = API + "convenience.convenienceMessageDetail";
        /**
         * UserUrls has a field with the same name that posts to user.convenienceReply instead. The
         * class name decides which of the two server methods is reached.
         */
        public static final String convenienceReplyUrl = API + "convenience.convenienceReply";
        public static final String convenienceSendUrl = API + "convenience.convenienceSend";
    }

    public static final class DoorApiUrls {
        public static final String openDoorUrl = API + "door.openDoor";
    }

    public static final class EncyclopediaUrls {
        public static final String encyclopediaDetailUrl = API + "encyclopedia.encyclopediaDetail";
        public static final String encyclopediaListUrl = API + "encyclopedia.encyclopediaList";
    }

    public static final class FaceUrls {
        public static final String FACE_INFO = API + "face.faceInfo";
        /**
         * The Alt suffix is part of the method name. FACE_INFO and FACE_INFO_ALT therefore reach
         * two different server methods, face.faceInfo and face.faceInfoAlt.
         */
        public static final String FACE_INFO_ALT = API + "face.faceInfoAlt";
        public static final String FACE_NORMAL_INFO = API + "face.faceNormalInfo";
        public static final String FACE_URL = API + "face.face";
        public static final String RID = API + "face.rid";
        public static final String SAVE_FACE_INFO = API + "face.saveFaceInfo";
    }

    public static final class HomePageUrls {
        public static final String BANNERS = API + "homePage.banners";
        public static final String CATEGORIES = API + "homePage.categories";
        public static final String COMMUNITIES = API + "homePage.communities";
        public static final String COMMUNITY_ENTITIES = API + "homePage.communityEntities";
        public static final String HOLIDAY_PENDANTS = API + "homePage.holidayPendants";
        public static final String HOME_PAGE_TOP = API + "homePage.homePageTop";
        public static final String TAB_ICONS = API + "homePage.tabIcons";
    }

    public static final class HouseInspectionUrls {
        public static final String DETAIL = API + "houseInspection.detail";
        public static final String LIST = API + "houseInspection.list";
        public static final String SUBMIT = API + "houseInspection.submit";
    }

    /**
     * Differs from HouseInspectionUrls above by one word. The prefixes are houseInspector and
     * houseInspection, so the groups do not overlap.
     */
    public static final class HouseInspectorUrls {
        public static final String INSPECTOR = API + "houseInspector.inspector";
    }

    /**
     * All eight constants share the integralShop prefix. Detail, list, page and types are four
     * separate method names, not one method with options.
     */
    public static final class IntegralShopUrls {
        public static final String COMMENT_LIST = API + "integralShop.commentList";
        public static final String CONFIRM_GET_GOODS = API + "integralShop.confirmGetGoods";
        public static final String INTEGRAL_SHOP_DETAIL = API + "integralShop.integralShopDetail";
        public static final String INTEGRAL_SHOP_EXCHANGE = API + "integralShop.integralShopExchange";
        public static final String INTEGRAL_SHOP_LIST = API + "integralShop.integralShopList";
        public static final String INTEGRAL_SHOP_PAGE = API + "integralShop.integralShopPage";
        public static final String INTEGRAL_SHOP_TYPES = API + "integralShop.integralShopTypes";
        public static final String SEND_COMMENT = API + "integralShop.sendComment";
    }

    public static final class MarketUrls {
        /**
         * Shares the market group with the lower-case urls class at the end of this class. That
         * class holds market.pay and market.submitAfterSale.
         */
        public static final String MARKET_LOGIN = API + "market.marketLogin";
    }

    public static final class MessageUrls {
        public static final String clearUnreadMessages = API + "message.clearUnreadMessages";
        public static final String messageList = API + "message.messageList";
        public static final String searchUsers = API + "message.searchUsers";
        public static final String unreadMessages = API + "message.unreadMessages";
    }

    /**
     * Holds no constants of its own, only two nested groups, so references take the form
     * AppConfig.OwnerUrls.BindUrls.SMS_BIND. Their prefixes are ownerBind and ownerBuild, not
     * owner.
     */
    public static final class OwnerUrls {
        public static final class BindUrls {
            public static final String SMS_BIND = API + "ownerBind.smsBind";
            public static final String UNOWNED_BIND = API + "ownerBind.unownedBind";
        }

        public static final class BuildUrls {
            public static final String BUILD_INFO = API + "ownerBuild.buildInfo";
            public static final String OWNER_BY_HOUSE = API + "ownerBuild.ownerByHouse";
            public static final String ROOM_INFO = API + "ownerBuild.roomInfo";
        }

    }

    /**
     * A separate class from OwnerUrls above. It posts under the owners group rather than ownerBind
     * or ownerBuild.
     */
    public static final class OwnersApiUrls {
        public static final String ownersInfoListUrl = API + "owners.ownersInfoList";
    }

    public static final class ParkingApiUrls {
        public static final String parkingFreeUrl = API + "parking.parkingFree";
    }

    public static final class QuestionnaireApiUrls {
        public static final String questionnaireDetailUrl = API + "questionnaire.questionnaireDetail";
        public static final String questionnaireListUrl = API + "questionnaire.questionnaireList";
    }

    public static final class RentalApiUrls {
        public static final String houseRecommendUrl = API + "rental.houseRecommend";
        public static final String releaseRentalUrl = API + "rental.releaseRental";
        public static final String rentalCenterInfoUrl = API + "rental.rentalCenterInfo";
        public static final String rentalDetailUrl = API + "rental.rentalDetail";
    }

    public static final class RepairApiUrls {
        public static final String addRepairUrl = API + "repair.addRepair";
        public static final String repairDetailUrl = API + "repair.repairDetail";
        public static final String repairListUrl = API + "repair.repairList";
        public static final String repairRidUrl = API + "repair.repairRid";
        public static final String submitRepairCommentUrl = API + "repair.submitRepairComment";
    }

    /**
     * Has its own repairThird prefix, so addThirdRepairUrl posts to repairThird.addThirdRepair,
     * while RepairApiUrls.addRepairUrl posts to repair.addRepair.
     */
    public static final class RepairThirdApiUrls {
        public static final String addThirdRepairUrl = API + "repairThird.addThirdRepair";
        public static final String repairDetailByEstateUrl = API + "repairThird.repairDetailByEstate";
        public static final String submitThirdRepairCommentUrl = API + "repairThird.submitThirdRepairComment";
        public static final String thirdRepairListUrl = API + "repairThird.thirdRepairList";
        public static final String unresponsedRepairsUrl = API + "repairThird.unresponsedRepairs";
    }

    public static final class SecondHandUrls {
        public static final String addCommentUrl = API + "secondHand.addComment";
        public static final String areasUrl = API + "secondHand.areas";
        public static final String bannersUrl = API + "secondHand.banners";
        public static final String baseDataUrl = API + "secondHand.baseData";
        public static final String categoriesUrl = API + "secondHand.categories";
        public static final String citiesUrl = API + "secondHand.cities";
        public static final String collectUrl = API + "secondHand.collect";
        public static final String deleteUrl = API + "secondHand.delete";
        public static final String detailUrl = API + "secondHand.detail";
        public static final String editInfoUrl = API + "secondHand.editInfo";
        public static final String hideUrl = API + "secondHand.hide";
        public static final String homeUrl = API + "secondHand.home";
        public static final String mineByStatusUrl = API + "secondHand.mineByStatus";
        public static final String minePageUrl = API + "secondHand.minePage";
        public static final String mineUrl = API + "secondHand.mine";
        public static final String publishUrl = API + "secondHand.publish";
        public static final String replyCommentUrl = API + "secondHand.replyComment";
        public static final String searchUrl = API + "secondHand.search";
        public static final String uncollectUrl = API + "secondHand.uncollect";
        public static final String updateUrl = API + "secondHand.update";
    }

    public static final class ShopUrls {
        public static final String deleteShopCommentUrl = API + "shop.deleteShopComment";
        public static final String shopCommentsUrl = API + "shop.shopComments";
        public static final String shopDetailUrl = API + "shop.shopDetail";
        public static final String shopHistoryUrl = API + "shop.shopHistory";
        public static final String shopListUrl = API + "shop.shopList";
        public static final String submitShopOrderUrl = API + "shop.submitShopOrder";
    }

    public static final class SmsUrls {
        public static final String AUTO_LOGIN = API + "sms.autoLogin";
        /**
         * The constant name and the method name differ here: IMAGE_CODE_URL posts to sms.captcha.
         * Searching request code for captcha will not find this constant by name.
         */
        public static final String IMAGE_CODE_URL = API + "sms.captcha";
        public static final String LOGIN = API + "sms.login";
        public static final String LOGIN_BY_MESSAGE = API + "sms.loginByMessage";
        public static final String LOGIN_LOCK = API + "sms.loginLock";
        public static final String PERFECT_BY_HOUSE_CERT = API + "sms.perfectByHouseCert";
        public static final String PERFECT_BY_HOUSE_CODE = API + "sms.perfectByHouseCode";
        public static final String REGISTER = API + "sms.register";
        public static final String REGISTER_FINISH = API + "sms.registerFinish";
        public static final String SMS_VALIDATOR = API + "sms.smsValidator";
        public static final String VERIFY_CODE = API + "sms.verifyCode";
        /**
         * These two sit in the sms group, apart from Urls.THE_INTEGRAL, which posts to
         * fee.theIntegral.
         */
        public static final String integral = API + "sms.integral";
        public static final String storeCoupon = API + "sms.storeCoupon";
    }

    public static final class SystemUrls {
        public static final String checkVersion = API + "system.checkVersion";
        public static final String pushMessage = API + "system.pushMessage";
    }

    public static final class TravelUrls {
        public static final String cancelTravelJoinUrl = API + "travel.cancelTravelJoin";
        public static final String circleCommentListUrl = API + "travel.circleCommentList";
        public static final String commentTravelUrl = API + "travel.commentTravel";
        public static final String contentDetailUrl = API + "travel.contentDetail";
        public static final String payTravelFeeUrl = API + "travel.payTravelFee";
        public static final String payTravelMaintenanceFeeUrl = API + "travel.payTravelMaintenanceFee";
        /**
         * UserUrls also has praiseCircleUrl, posting to user.praiseCircle rather than
         * travel.praiseCircle. The enclosing class name picks which one is meant.
         */
        public static final String praiseCircleUrl = API + "travel.praiseCircle";
        public static final String prepareTravelPaymentUrl = API + "travel.prepareTravelPayment";
        public static final String refundTravelOrderUrl = API + "travel.refundTravelOrder";
        public static final String replyTravelUrl = API + "travel.replyTravel";
        public static final String sendCircleContentUrl = API + "travel.sendCircleContent";
        public static final String travelDetailJoinUrl = API + "travel.travelDetailJoin";
        public static final String travelDetailLiveUrl = API + "travel.travelDetailLive";
        public static final String travelJoinersUrl = API + "travel.travelJoiners";
        public static final String travelListUrl = API + "travel.travelList";
        public static final String travelLiveCommentsUrl = API + "travel.travelLiveComments";
        public static final String travelLiveNoticeUrl = API + "travel.travelLiveNotice";
        public static final String travelOrderDetailUrl = API + "travel.travelOrderDetail";
        public static final String travelOrderListUrl = API + "travel.travelOrderList";
        public static final String travelProtocolListUrl = API + "travel.travelProtocolList";
    }

    public static final class Urls {
        public static final String MAINTENANCE_FEE = API + "fee.maintenanceFee";
        public static final String MAINTENANCE_FEE_HISTORY = API + "fee.maintenanceFeeHistory";
        public static final String MAINTENANCE_FEE_ORDER = API + "fee.maintenanceFeeOrder";
        public static final String MAINTENANCE_FEE_PAY_FOR = API + "fee.maintenanceFeePayFor";
        public static final String MAINTENANCE_QUERY = API + "fee.maintenanceQuery";
        /**
         * Suffixes such as Alt and the digit 2 belong to the method name. MAINTENANCE_QUERY_ALT,
         * PROPERTY_MGMT_FEE_PAYMENT2 and THE_INTEGRAL2 therefore reach methods distinct from their
         * plain counterparts.
         */
        public static final String MAINTENANCE_QUERY_ALT = API + "fee.maintenanceQueryAlt";
        public static final String PROPERTY_FREE = API + "fee.propertyFree";
        public static final String PROPERTY_MGMT_FEE_PAYMENT = API + "fee.propertyMgmtFeePayment";
        public static final String PROPERTY_MGMT_FEE_PAYMENT2 = API + "fee.propertyMgmtFeePayment2";
        public static final String PROPERTY_MGMT_FEE_PAY_TYPE = API + "fee.propertyMgmtFeePayType";
        public static final String PROPERTY_MGMT_FEE_PUBLIC = API + "fee.propertyMgmtFeePublic";
        public static final String PROPERTY_MGMT_FEE_VALIDATE = API + "fee.propertyMgmtFeeValidate";
        public static final String THE_INTEGRAL = API + "fee.theIntegral";
        public static final String THE_INTEGRAL2 = API + "fee.theIntegral2";
    }

    public static final class UserUrls {
        /**
         * USER_INFO and userInfoUrl further down both build user.userInfo on the same root. They
         * hold equal strings, so comparisons between them need equals.
         */
        public static final String USER_INFO = API + "user.userInfo";
        public static final String circleDetailMessageUrl = API + "user.circleDetailMessage";
        public static final String circleDetailUrl = API + "user.circleDetail";
        public static final String circleFragmentsUrl = API + "user.circleFragments";
        public static final String circleTagsUrl = API + "user.circleTags";
        public static final String convenienceReplyUrl = API + "user.convenienceReply";
        public static final String postMessageUrl = API + "user.postMessage";
        public static final String praiseCircleUrl = API + "user.praiseCircle";
        public static final String sendCircleUrl = API + "user.sendCircle";
        public static final String shareCircleUrl = API + "user.shareCircle";
        public static final String userCircleListUrl = API + "user.userCircleList";
        public static final String userInfoUrl = API + "user.userInfo";
    }

    /**
     * Java names are case-sensitive, so AppConfig.urls and AppConfig.Urls are two different
     * classes. This one posts under the market group.
     */
    public static final class urls {
        public static final String payUrl = API + "market.pay";
        public static final String submitAfterSaleUrl = API + "market.submitAfterSale";
    }
}
