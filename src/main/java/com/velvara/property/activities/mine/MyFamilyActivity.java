/*
 * Shows the houses the signed-in user is bound to in an expandable list, with one group per house
 * and one child row per member of that house. loadFamily fetches the data through FamilyRequest.
 * On success it builds a new FamilyAdapter over the returned list and expands every group. On an
 * empty result, or when no house belongs to the current community, it stores that community as
 * unbound ("N") in the user's preferences. Member rows open a user center from the avatar and an
 * undo screen from a drawer pulled out from the right edge. The plus button and the empty view
 * start binding, and a RESULT_OK from either bind or undo reloads the list.
 */
package com.velvara.property.activities.mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvara.property.R;
import com.velvara.property.RedSunApplication;
import com.velvara.property.activities.circle.CircleUserCenterActivity;
import com.velvara.property.base.ReloadListener;
import com.velvara.property.base.XTActionBarActivity;
import com.velvara.property.common.AppPreferences;
import com.velvara.property.common.CommunityToken;
import com.velvara.property.common.UserToken;
import com.velvara.property.entities.MyFamilyEntity;
import com.velvara.property.entities.UserInfoEntity;
import com.velvara.property.api.account.FamilyRequest;
import com.velvara.property.image.ApiClient;
import com.velvara.property.image.AppUtils;
import com.velvara.property.image.ImageDisplayHelper;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.interfaces.SwipeAdapterInterface;
import com.daimajia.swipe.interfaces.SwipeItemMangerInterface;
import com.daimajia.swipe.util.Attributes;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyFamilyActivity extends XTActionBarActivity implements ReloadListener {
    /**
     * Request code for BindTypeActivity, used by both the action bar plus button and the empty
     * view. onActivityResult handles it the same way as REQUEST_UNDO.
     */
    public final static int REQUEST_BIND = 0x1111;
    /**
     * Request code for UndoActivity, started from a member row's delete view in
     * MemberClickListener.
     */
    private static final int REQUEST_UNDO = 0x1112;
    private static final String TAG = MyFamilyActivity.class.getSimpleName();
    private ExpandableListView listView;
    private FamilyAdapter adapter;
    /**
     * Created in onCreate with the pattern yyyy-MM-dd. getChildView uses it both to parse and to
     * re-format the registration date. parse(String) only needs a leading match, so any time part
     * after the date is dropped from the shown text.
     */
    private SimpleDateFormat dateFormat;
    private FamilyRequest familyRequest;
    private AppPreferences communityStore;
    /**
     * Starts as an empty list and is replaced by the response's list on each successful load; the
     * adapter holds that same list reference.
     */
    private List<MyFamilyEntity.HousesEntity> houses = new ArrayList<>();
    @Override
    @SuppressLint("SimpleDateFormat")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_my_family);
        initActionBar();
        initView();
        initRequest();
        // communityStore is opened for the current user's uid before loadFamily runs, because the
        // response handler writes the current community into it. getCurrentUser must return a user
        // here, since getUid is called on the result directly.
        RedSunApplication application=RedSunApplication.getInstance();
        UserInfoEntity userInfoEntity=application.getCurrentUser();
        communityStore=AppPreferences.getInstance(this);
        communityStore.openUserPreference(userInfoEntity.getUid());
        // dateFormat is assigned before loadFamily, so it exists by the time child rows are bound.
        dateFormat=new SimpleDateFormat("yyyy-MM-dd");
        loadFamily();
    }

    private void initRequest(){
        familyRequest=new FamilyRequest();
    }

    @Override
    protected void onResume() {
        // Logs the "myhouse" analytics event every time the screen comes to the foreground.
        MobclickAgent.onEvent(this,"myhouse");
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Records the named event through ApiClient on every start, not only the first.
        ApiClient.recordEvent(this, "communityboundlistapi", null, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initActionBar(){
        getXTActionBar().setTitleText(R.string.activity_title_my_family);
        ImageView rightView=new ImageView(this);
        rightView.setImageResource(R.drawable.ic_plus);
        // The plus icon starts BindTypeActivity for a result; a RESULT_OK return triggers a reload
        // in onActivityResult.
        getXTActionBar().setRightView(rightView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(BindTypeActivity.class,null,REQUEST_BIND);
            }
        });
    }

    private void initView(){
        listView=(ExpandableListView)findViewById(R.id.family_list);
        // Removes the default group indicator; each group row draws its own arrow from arrowIcons
        // instead.
        listView.setGroupIndicator(null);
    }

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    public void onReload() {
        // Reruns the full load, including the loading view, the request and the bound-state check.
        loadFamily();
    }

    /**
     * Shows the loading view, then submits the request through performRequest. The listener casts
     * the raw response to MyFamilyEntity. Each success builds a new adapter, so the expansion and
     * swipe state from the previous load is discarded.
     */
    private void loadFamily(){
        onShowLoadingView();
        performRequest(familyRequest.getMyFamily(this, new Response.Listener() {

            public void onResponse(Object response) {
                onFamilyLoaded((MyFamilyEntity)response);
            }
            public void onFamilyLoaded(MyFamilyEntity response){
                // The list branch runs only for a non-null response with at least one house. A
                // null response, a null houses list and an empty list all take the else branch.
                if(response!=null&&response.getHouses()!=null&&response.getHouses().size()>0){
                    houses=response.getHouses();
                    adapter=new FamilyAdapter(MyFamilyActivity.this,houses);
                    listView.setAdapter(adapter);
                    // booleanCheck becomes true if any house's communityid equals the current
                    // community's id. With current id "A" and houses "B","A" nothing is saved;
                    // with houses "B","C" the community is marked "N" and stored.
                    // getCurrentCommunity must not return null here.
                    CommunityToken currentCommunity=RedSunApplication.getInstance().getCurrentCommunity();
                    boolean booleanCheck=false;
                    for(MyFamilyEntity.HousesEntity entity:houses){
                        if(currentCommunity.getCommunityId().equals(entity.getCommunityid())){
                            booleanCheck=true;
                        }
                    }
                    if(!booleanCheck){
                        currentCommunity.setIsBound("N");
                        communityStore.setCurrentCommunity(currentCommunity);
                    }
                    onLoadingComplete();
                    // getCount is read once, right after a new adapter is set and before any group
                    // is expanded. With all groups collapsed it equals the number of houses, so
                    // the loop expands each house once.
                    int count=listView.getCount();
                    for (int i=0;i<count;i++){
                        listView.expandGroup(i);
                    }
                }else{
                    // With no houses, the current community is marked unbound and saved whatever
                    // its earlier state was. The empty view then offers the same bind action as
                    // the plus button.
                    CommunityToken currentCommunity=RedSunApplication.getInstance().getCurrentCommunity();
                    currentCommunity.setIsBound("N");
                    communityStore.setCurrentCommunity(currentCommunity);
                    setEmptyText("点此添加家人", new View.OnClickListener() {

                        public void onClick(View v) {
                            startActivityForResult(BindTypeActivity.class, null, REQUEST_BIND);
                        }
                    });
                    onShowEmptyView(MyFamilyActivity.this);
                }
            }
        }, new Response.ErrorListener() {

            public void onErrorResponse(VolleyError error) {
                // Shows the error message first and then the error view. The activity is passed
                // along with the error.
                showErrorMsg(error);
                onShowErrorView(error,MyFamilyActivity.this);
            }
        }));
    }





    /**
     * Adapter over the houses list: groups are houses and children are each house's users. All
     * count and lookup methods tolerate a null list, a null house or a null users list.
     * openedLayout is shared by every child row across all groups.
     */
    private  class FamilyAdapter extends BaseExpandableListAdapter implements SwipeAdapterInterface, SwipeItemMangerInterface{
        private Context mContext;
        private List<MyFamilyEntity.HousesEntity> data;
        private SwipeLayout openedLayout;
        /**
         * Both are 70dp converted to pixels once. They are the target size for each group's
         * community image.
         */
        int height,width;
        /**
         * Index 0 is shown for a collapsed group and index 1 for an expanded one; getGroupView
         * picks between them with isExpanded.
         */
        int[] arrowIcons;

        public FamilyAdapter(Context context,List<MyFamilyEntity.HousesEntity> data){
            mContext=context;
            this.data=data;
            height=AppUtils.dip2px(context,70f);
            width=AppUtils.dip2px(context,70f);
            arrowIcons=new int[]{R.drawable.ic_arrow_right, R.drawable.ic_arrow_down};
        }
        @Override
        public int getGroupCount() {
            // A null list gives 0 groups. getChildrenCount likewise gives 0 for a null house or a
            // null users list.
            return data!=null ? data.size():0;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return (data!=null&&data.get(groupPosition)!=null&&data.get(groupPosition).getUsers()!=null)?
                    data.get(groupPosition).getUsers().size():0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return data!=null?data.get(groupPosition):null;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Returns null when the house is null or its users list is null or empty, which
            // getChildView treats as a row with nothing to bind.
            return (data!=null&&data.get(groupPosition)!=null&&data.get(groupPosition).getUsers()!=null
                    &&data.get(groupPosition).getUsers().size()>0)?data.get(groupPosition).getUsers().get(childPosition):null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions, which is consistent with hasStableIds returning false.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public int getSwipeLayoutResourceId(int position) {
            return 0;
        }

        @Override
        public void openItem(int position) {

        }

        @Override
        public void closeItem(int position) {

        }

        @Override
        public void closeAllExcept(SwipeLayout child) {

        }

        @Override
        public void closeAllItems() {

        }

        @Override
        public List<Integer> getOpenItems() {
            return null;
        }

        @Override
        public List<SwipeLayout> getOpenLayouts() {
            return null;
        }

        @Override
        public void removeShownLayouts(SwipeLayout child) {

        }

        @Override
        public boolean isOpen(int position) {
            return false;
        }

        @Override
        public Attributes.Mode getMode() {
            return null;
        }

        @Override
        public void setMode(Attributes.Mode mode) {

        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder groupViewHolder;
            // View holder pattern: the layout is inflated and its views are looked up only when
            // there is no recycled view. Otherwise the holder comes back from the view's tag.
            if(convertView==null){
                groupViewHolder=new GroupViewHolder();
                convertView= LayoutInflater.from(mContext).inflate(R.layout.group_my_family,parent,false);
                groupViewHolder.groupImage=(ImageView)convertView.findViewById(R.id.group_family_image);
                groupViewHolder.titleView=(TextView)convertView.findViewById(R.id.group_title);
                groupViewHolder.codeView=(TextView)convertView.findViewById(R.id.group_code);
                groupViewHolder.countView=(TextView)convertView.findViewById(R.id.person_count);
                groupViewHolder.arrowView=(ImageView)convertView.findViewById(R.id.arrow_image);
                convertView.setTag(groupViewHolder);
            }else{
                groupViewHolder=(GroupViewHolder)convertView.getTag();
            }
            groupViewHolder.arrowView.setImageResource(arrowIcons[isExpanded?1:0]);
            MyFamilyEntity.HousesEntity entity=data.get(groupPosition);
            if(entity!=null){
                ImageDisplayHelper.displayCommunityImage(groupViewHolder.groupImage,entity.getCommunityphoto(),height,width);
                groupViewHolder.titleView.setText(entity.getCommunityname());
                groupViewHolder.codeView.setText(entity.getHousename());
                // Uses getChildrenCount, so a house with a null users list shows a count of 0.
                groupViewHolder.countView.setText(String.format("(%s人)",getChildrenCount(groupPosition)));
            }
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // Both the member and its house are looked up before binding. If the member is null,
            // the row is returned as inflated or recycled without any binding.
            MyFamilyEntity.HousesEntity.UsersEntity entity=(MyFamilyEntity.HousesEntity.UsersEntity)getChild(groupPosition,childPosition);
            MyFamilyEntity.HousesEntity group=(MyFamilyEntity.HousesEntity)getGroup(groupPosition);
            ChildViewHolder childViewHolder;
            if(convertView==null){

                convertView= LayoutInflater.from(mContext).inflate(R.layout.view_my_family,parent,false);
                childViewHolder=new ChildViewHolder();
                childViewHolder.parentLayout=(RelativeLayout)convertView.findViewById(R.id.parent_layout);
                childViewHolder.headView=(ImageView)convertView.findViewById(R.id.family_head_image);
                childViewHolder.nameView=(TextView)convertView.findViewById(R.id.family_name);
                childViewHolder.phoneView=(TextView)convertView.findViewById(R.id.family_phone);
                childViewHolder.timeView=(TextView)convertView.findViewById(R.id.family_time);
                childViewHolder.deleteView=(TextView)convertView.findViewById(R.id.view_paint);
                childViewHolder.swipeLayout=(SwipeLayout)convertView.findViewById(R.id.swipe);
                // Drawer setup runs once per inflated row: PullOut mode, with the child tagged
                // "button" revealed by dragging from the right edge.
                childViewHolder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
                childViewHolder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, childViewHolder.swipeLayout.findViewWithTag("button"));
                convertView.setTag(childViewHolder);
            }else{
                childViewHolder=(ChildViewHolder)convertView.getTag();
            }
            if(entity!=null){
                // The delete listener carries the house id and that house's unowner value.
                // MemberClickListener uses them to choose between the undo screen and a toast.
                childViewHolder.deleteView.setOnClickListener(new MemberClickListener(entity,data.get(groupPosition).getHouseid(),group.getUnowner()));
                childViewHolder.headView.setOnClickListener(new MemberClickListener(entity));
                // The signed-in user's token is read for the self-check below.
                UserToken userToken= RedSunApplication.getInstance().getUserToken();
                ImageDisplayHelper.displayWidthImage(childViewHolder.headView, entity.getUserphoto(), 80.0F);
                childViewHolder.nameView.setText(entity.getUsername());
                childViewHolder.phoneView.setText("手机号码:"+entity.getUserphone());
                // On a ParseException the stack trace is printed and the time text is left as it
                // was.
                try {
                    Date date=dateFormat.parse(entity.getUserregisterdate());
                    childViewHolder.timeView.setText("注册时间:"+dateFormat.format(date));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // When the row is the signed-in user (uid and phone both match), the avatar click
                // is cleared so the own row does not open the user center. Listeners are set again
                // on each bind above, so a recycled row gets its avatar action back for other
                // members.
                if(entity.getUserid().equals(userToken.getUid())&&entity.getUserphone().equals(userToken.getPhone())){
                    childViewHolder.headView.setOnClickListener(null);
                    childViewHolder.parentLayout.setOnClickListener(null);
                }
                childViewHolder.swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
                    @Override
                    public void onStartOpen(SwipeLayout layout) {
                        // Holds at most one open row: when onStartOpen fires for a layout other
                        // than the stored one, the stored row is closed. onOpen records the
                        // layout in openedLayout.
                        if(openedLayout !=null&&openedLayout !=layout){
                            openedLayout.close(true);
                        }
                    }

                    @Override
                    public void onOpen(SwipeLayout layout) {
                        openedLayout =layout;
                    }

                    @Override
                    public void onStartClose(SwipeLayout layout) {

                    }

                    @Override
                    public void onClose(SwipeLayout layout) {

                    }

                    @Override
                    public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {

                    }

                    @Override
                    public void onHandRelease(SwipeLayout layout, float leftOffset, float topOffset) {

                    }
                });
            }

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Every member row reports itself as selectable.
            return true;
        }
        /**
         * Caches one member row's views; it is stored in the row's tag when the row is first
         * inflated.
         */
        private class ChildViewHolder{


            RelativeLayout parentLayout;
            ImageView headView;
            TextView nameView;
            TextView timeView;
            TextView phoneView;
            TextView deleteView;
            SwipeLayout swipeLayout;
        }
        private class GroupViewHolder{
            private ImageView groupImage;
            private TextView titleView;
            private TextView codeView;
            private TextView countView;
            private ImageView arrowView;
        }
    }

    /**
     * One listener class serves two targets and branches on the clicked view's id. The
     * one-argument constructor is used for the avatar, so houseId and unowner stay null there; the
     * three-argument one is used for the delete view.
     */
    private class MemberClickListener implements View.OnClickListener {
        private MyFamilyEntity.HousesEntity.UsersEntity member;
        private String houseId;
        private String unowner;
        public MemberClickListener(MyFamilyEntity.HousesEntity.UsersEntity member){
            this.member=member;
        }
        public MemberClickListener(MyFamilyEntity.HousesEntity.UsersEntity member,String houseId,String unowner){
            this.houseId=houseId;
            this.member=member;
            this.unowner=unowner;
        }
        public MemberClickListener(){

        }
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.family_head_image:
                    Intent intent=new Intent(MyFamilyActivity.this,CircleUserCenterActivity.class);
                    // The user center receives the member's id and name under the "extra.uid" and
                    // "extra.nickname" keys.
                    intent.putExtra("extra.uid",member.getUserid());
                    intent.putExtra("extra.nickname",member.getUsername());
                    startActivity(intent);
                    break;
                case R.id.view_paint:
                    // TextUtils.isEmpty is true for both null and "". Only an empty unowner opens
                    // the undo screen; any other value shows a short toast instead.
                    if(TextUtils.isEmpty(unowner)) {
                        // The bundle for UndoActivity is built from the house id and member. A
                        // RESULT_OK from it reloads the list.
                        Bundle bundle = UndoActivity.setBunde(houseId, member);
                        startActivityForResult(UndoActivity.class, bundle, REQUEST_UNDO);
                    }else{
                        Toast.makeText(MyFamilyActivity.this,"您不是业主无法删除！",Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both request codes fall through to the same reload, and only on RESULT_OK; a cancelled
        // result leaves the current list as it is.
        switch (requestCode){
            case REQUEST_BIND:
            case REQUEST_UNDO:
                if(resultCode==RESULT_OK){
                    loadFamily();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
