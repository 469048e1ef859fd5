/*
 * Runs a two-pane product specification picker: the left list shows criteria groups (a built-in
 * type group, then the basic groups, then append groups behind a header row), the right list shows
 * the values of the selected group, and a horizontal strip of code segments jumps to the matching
 * group. Each tap or typed value updates typeId and the per-group JSON map, then posts every
 * current selection to the server through getSeleteType. The returned Product rebuilds all three
 * lists through initData. A code without a bracket is treated as complete and announced with
 * SelectTypeFinish; otherwise SelectTypeUnFinish is posted. firstPosition, maps, typeId and
 * productCode are shared by the listeners, adapters and callbacks, which all run on the main
 * thread through handler posts and main-thread observers.
 */
package com.gartatec.mymooo.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.gartatec.mymooo.R;
import com.gartatec.mymooo.activity.ShowImageActivity;
import com.gartatec.mymooo.api.ApiClient;
import com.gartatec.mymooo.application.AppConfig;
import com.gartatec.mymooo.base.BaseFragment;
import com.gartatec.mymooo.event.SelectTypeFinish;
import com.gartatec.mymooo.event.SelectTypeShowContainer;
import com.gartatec.mymooo.event.SelectTypeUnFinish;
import com.gartatec.mymooo.event.UpdateProduct;
import com.gartatec.mymooo.model.Product;
import com.gartatec.mymooo.model.ProductNumberModel;
import com.gartatec.mymooo.model.ProductNumberResult;
import com.gartatec.mymooo.utils.ActivityUtils;
import com.gartatec.mymooo.utils.MySubcriber;
import com.gartatec.mymooo.utils.StringUtil;
import com.gartatec.mymooo.utils.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Lifecycle order: onCreate reads the intent extras, onCreateView inflates and binds,
 * onViewCreated wires the lists and the clear button, and onStart registers for UpdateProduct
 * events until onStop.
 */
public class SelectTypeFragment extends BaseFragment {
    private static final int REQUEST_USER = 100;
    RecyclerView rvFirst;
    RecyclerView rvSecond;
    ImageView img;


    /**
     * Used only as the last argument of the productNumber price lookup; 0 when the extra is
     * absent.
     */
    private int classId;
    /**
     * Sent as ProductId in every selection request.
     */
    private int productId;
    /**
     * The last complete product code. Every new selection clears it first, so the request resolves
     * the product from the criteria and not from the old code.
     */
    private String productCode;
    /**
     * The map entry a group held before the latest tap or input; null when the group had none.
     * Only initData reads it, on a conflict error.
     */
    private JSONObject reObj;
    /**
     * Selected type id. 0 means no type, and getSeleteType then leaves TypeId out of the request.
     */
    private int typeId;
    // typeId before the last change, put back with reObj on a conflict.
    private int reTypeId;

    private List<Product.Products.Codes> codesList = new ArrayList<>();
    private List<Product.Filter.BasicCriteriaGroups> firstList = new ArrayList<>();
    private List<Product.Criterion> secondList = new ArrayList<>();
    private CodesAdapter codesAdapter;
    private FirstAdapter firstAdapter;
    private SecondAdapter secondAdapter;
    /**
     * One selection per group, keyed by GroupCode; each value is the JSONObject sent inside the
     * Criterion array. The type group is never stored here because typeId carries it. HashMap
     * iteration order decides the array order, so that order is unspecified.
     */
    private HashMap<String, JSONObject> maps = new HashMap<>();
    private RecyclerView rvCodes;
    /**
     * Index into firstList of the group shown on the right. Every click handler, the three
     * adapters' convert methods and onViewClicked read it.
     */
    private int firstPosition = 0;
    /**
     * Bound to the thread that creates the fragment. Posting through it defers adapter changes
     * until the current touch or callback has returned.
     */
    private Handler handler = new Handler();

    public static SelectTypeFragment newInstance() {
        return new SelectTypeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All three extras fall back to 0 or null when absent.
        classId = getActivity().getIntent().getIntExtra("ClassId", 0);
        productId = getActivity().getIntent().getIntExtra("ProductId", 0);
        productCode = getActivity().getIntent().getStringExtra("ProductCode");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_select_type, container, false);
        ButterKnife.bind(this, inflate);
        return inflate;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    private void initViews() {
        // Found through the activity rather than the fragment view, so the hosting activity's
        // layout must contain rv_codes and bt_clear_data.
        rvCodes = getActivity().findViewById(R.id.rv_codes);
        rvCodes.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        codesAdapter = new CodesAdapter(R.layout.item_codes, codesList);
        rvCodes.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void SimpleOnItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Anchor 0 marks a segment with no group. Otherwise the first group with the same
                // anchor is selected; the type group always has anchor 1, so a segment anchored 1
                // opens it.
                if (codesList.get(position).getAnchorSequenceNumber() != 0) {
                    for (int i = 0; i < firstList.size(); i++) {
                        if (codesList.get(position).getAnchorSequenceNumber() == firstList.get(i).getAnchorSequenceNumber()) {
                            firstPosition = i;
                            final int finalI = i;
                            // Highlighting reruns every adapter's convert method against the new
                            // firstPosition, and the right list switches to that group's criteria.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    codesAdapter.notifyDataSetChanged();
                                    firstAdapter.notifyDataSetChanged();
                                    rvFirst.smoothScrollToPosition(finalI);
                                    // Only URLs containing ".png" are loaded, with a Referer
                                    // header; any other image, or none, hides the view.
                                    if (!StringUtil.isEmpty(firstList.get(finalI).getParamImage()) && firstList.get(finalI).getParamImage().contains(".png")) {
                                        Glide.with(getActivity())
                                                .load(new GlideUrl(firstList.get(finalI).getParamImage(), new LazyHeaders.Builder()
                                                        .addHeader("Referer", "https://customer.shop.example/")
                                                        .build()))
                                                .into(img);
                                        img.setVisibility(View.VISIBLE);
                                    } else {
                                        img.setVisibility(View.GONE);
                                    }
                                    secondAdapter.setNewData(firstList.get(finalI).getCriterion());
                                }
                            });
                            break;
                        }
                    }
                }
            }
        });
        rvCodes.setAdapter(codesAdapter);
        rvFirst.setLayoutManager(new LinearLayoutManager(getActivity()));
        firstAdapter = new FirstAdapter(R.layout.item_select_type_first, firstList);
        rvFirst.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void SimpleOnItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, final int position) {
                // The append header row carries no criteria, so tapping it leaves the current
                // group unchanged.
                if (firstList.get(position).getCriterion() == null) return;
                firstPosition = position;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        codesAdapter.notifyDataSetChanged();
                        firstAdapter.notifyDataSetChanged();
                        // Scrolls the code strip to the tapped group's index; no anchor lookup is
                        // made in this direction.
                        rvCodes.smoothScrollToPosition(position);
                        if (!StringUtil.isEmpty(firstList.get(position).getParamImage()) && firstList.get(position).getParamImage().contains(".png")) {
                            Glide.with(getActivity())
                                    .load(new GlideUrl(firstList.get(position).getParamImage(), new LazyHeaders.Builder()
                                            .addHeader("Referer", "https://customer.shop.example/")
                                            .build()))
                                    .into(img);
                            img.setVisibility(View.VISIBLE);
                        } else {
                            img.setVisibility(View.GONE);
                        }
                        secondAdapter.setNewData(firstList.get(position).getCriterion());
                    }
                });
            }
        });
        rvFirst.setAdapter(firstAdapter);
        rvSecond.setLayoutManager(new LinearLayoutManager(getActivity()));
        secondAdapter = new SecondAdapter(R.layout.item_select_type_second, secondList);
        rvSecond.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void SimpleOnItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Cleared even when the disabled check below returns, so a tap on a disabled group
                // still drops the stored code without sending a request.
                productCode = null;
                if (firstList.get(firstPosition).isDisabled())
                    return;
                // The group's entry before this tap (null if none), put back on a conflict.
                reObj = maps.get(firstList.get(firstPosition).getCode());
                reTypeId = typeId;
                if (!maps.containsKey(firstList.get(firstPosition).getCode())) {
                    // The type group toggles typeId and never enters maps. Example: with typeId
                    // 12, tapping the value with id 12 sets 0, which removes TypeId from the
                    // request; tapping id 15 sets 15.
                    if (firstPosition == 0) {
                        if (typeId==firstList.get(0).getCriterion().get(position).getId()){
                            typeId=0;
                        }else{
                            typeId = firstList.get(0).getCriterion().get(position).getId();
                        }
                    } else {
                        // The first value picked in a non-type group creates its entry. Value is
                        // the criterion's value string, and IsSpecial is copied from it.
                        JSONObject data = new JSONObject();
                        try {
                            data.put("GroupCode", firstList.get(firstPosition).getCode());
                            data.put("GroupId", firstList.get(firstPosition).getId());
                            data.put("IsSpecial", firstList.get(firstPosition).getCriterion().get(position).isIsSpecial());
                            data.put("Value", firstList.get(firstPosition).getCriterion().get(position).getValue());
                            maps.put(data.getString("GroupCode"), data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Tapping the value already stored for this group removes the group, which
                    // toggles it off. Any other value replaces it in a copy, so reObj keeps the old.
                    if (reObj.optString("Value").equals(firstList.get(firstPosition).getCriterion().get(position).getValue())) {
                        maps.remove(firstList.get(firstPosition).getCode());
                    } else {
                        try {
                            JSONObject data = new JSONObject(reObj.toString());
                            data.put("IsSpecial", firstList.get(firstPosition).getCriterion().get(position).isIsSpecial());
                            data.put("Value", firstList.get(firstPosition).getCriterion().get(position).getValue());
                            maps.put(data.getString("GroupCode"), data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The array is rebuilt from every group, so each request carries the full current
                // selection and not just the latest tap.
                JSONArray jsonArray = new JSONArray();
                for (Map.Entry<String, JSONObject> entry : maps.entrySet()) {
                    jsonArray.put(entry.getValue());
                }
                getSeleteType(jsonArray);
            }
        });
        rvSecond.setAdapter(secondAdapter);
        TextView clearDataBtn = getActivity().findViewById(R.id.bt_clear_data);
        clearDataBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets everything the request depends on. The empty array plus typeId 0 asks the
                // server for the unfiltered state, and listeners are told the selection is
                // unfinished at once, before any reply.
                productCode = null;
                typeId = 0;
                maps.clear();
                getSeleteType(new JSONArray());
                EventBus.getDefault().post(new SelectTypeUnFinish());
            }
        });
    }

    /**
     * Builds the request body and applies the reply. Count is fixed at 1. ProductCode is put even
     * when null; Android's JSONObject.put drops the key in that case.
     */
    private void getSeleteType(JSONArray jsonArray) {
        // This local object shadows the field of the same name, so building a request leaves the
        // saved pre-tap entry untouched.
        JSONObject reObj = new JSONObject();
        try {
            reObj.put("Count", 1);
            reObj.put("Criterion", jsonArray);
            reObj.put("ProductCode", productCode);
            reObj.put("ProductId", productId);
            if (typeId != 0) {
                reObj.put("TypeId", typeId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), reObj.toString());
        // The call runs on the io scheduler and its result is delivered on the main thread, where
        // the adapters and EventBus posts are used. The subscriber is given the progress dialog
        // from getInitProgressDialog.
        ApiClient.getApi().getSeleteType(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubcriber<Product>(getInitProgressDialog()) {
                    @Override
                    protected void MyCallBack(final Product product) {
                        // Runs first so that a conflict error has restored maps and typeId, and a
                        // success has refreshed typeId from the checked type, before the events
                        // below read them.
                        initData(product);
                        // Reports whether a type is now chosen, using the typeId that initData may
                        // just have set.
                        EventBus.getDefault().post(new SelectTypeShowContainer(typeId != 0));
                        // A null code, or one still containing "[", counts as incomplete and posts
                        // SelectTypeUnFinish.
                        if (product.getProduct().getCode() != null && !product.getProduct().getCode().contains("[")) {
                            // Without a ticket, price and dispatch days come from the product
                            // itself. With one, a second request fetches them for the complete
                            // code.
                            if (StringUtil.isEmpty(AppConfig.getTicket())) {
                                productCode = product.getProduct().getCode();
                                EventBus.getDefault().post(new SelectTypeFinish(productCode, product.getProduct().getUnitPriceWithTax(), product.getProduct().getDispatchDays()));
                            } else {
                                ApiClient.getApi().productNumber(productId, product.getProduct().getCode(), 1, classId)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new MySubcriber<ProductNumberResult<ProductNumberModel>>() {
                                            @Override
                                            protected void MyCallBack(ProductNumberResult<ProductNumberModel> result) {
                                                // Both branches store the same code; only the source
                                                // of the price and the delivery differs. A failed
                                                // lookup falls back to the product's own values.
                                                if (result.isSuccess()) {
                                                    productCode = product.getProduct().getCode();
                                                    EventBus.getDefault().post(new SelectTypeFinish(productCode, result.getData().getPrice(), result.getData().getDelivery()));
                                                } else {
                                                    productCode = product.getProduct().getCode();
                                                    EventBus.getDefault().post(new SelectTypeFinish(productCode, product.getProduct().getUnitPriceWithTax(), product.getProduct().getDispatchDays()));
                                                }
                                            }
                                        });
                            }
                        } else {
                            EventBus.getDefault().post(new SelectTypeUnFinish());
                        }
                    }
                });
    }

    /**
     * Opens the image viewer on the current group's image, passed as a one-element list under
     * ImgList. The anonymous HashMap subclass fills itself in its instance initializer.
     */
    public void onViewClicked() {
        ActivityUtils.startActivity(getActivity(), ShowImageActivity.class, new HashMap<String, Object>() {
            {
                List<String> paths = new ArrayList<>();
                paths.add(firstList.get(firstPosition).getParamImage());
                put("ImgList", paths);
            }
        });
    }

    /**
     * Validates the text typed into an input row and submits it like a tap. Empty text is ignored
     * entirely.
     */
    private void getSeleteType(EditText inputValue, Product.Criterion criterion) {
        String value = inputValue.getText().toString();
        if (!StringUtil.isEmpty(value)) {
            //输入与原值相同时,移除该组条件后重新请求
            if (value.equals(criterion.getInputCriterion().getInputValue())) {
                // This runs before any range check, so re-entering the server's current value
                // clears the group even if that value is out of range.
                maps.remove(firstList.get(firstPosition).getCode());
                JSONArray jsonArray = new JSONArray();
                for (Map.Entry<String, JSONObject> entry : maps.entrySet()) {
                    jsonArray.put(entry.getValue());
                }
                getSeleteType(jsonArray);
                return;
            }
            //判断输入值是否大于最小值
            double aDouble;
            try {
                aDouble = Double.parseDouble(value);
            } catch (NumberFormatException e) {
                // A lone decimal point is not a number.
                UIUtils.makeToast("请输入正确的数值");
                return;
            }
            // The bounds are inclusive: exactly the minimum or the maximum passes.
            if (aDouble < criterion.getInputCriterion().getMinRangeValue()) {
                UIUtils.makeToast("请输入大于" + criterion.getInputCriterion().getMinRangeValue() + "的值");
                //判断输入值是否小于最大值
            } else if (aDouble > criterion.getInputCriterion().getMaxRangeValue()) {
                UIUtils.makeToast("请输入小于" + criterion.getInputCriterion().getMaxRangeValue() + "的值");
                //判断输入值是否是步长的倍数, by the quotient, as in doubles 1.15 * 100 % 5 is not 0
            } else if (Math.abs(aDouble / criterion.getInputCriterion().getStep() - Math.round(aDouble / criterion.getInputCriterion().getStep())) > 1e-6) {
                // Example with step 0.05: 1.15 gives a quotient of about 22.9999999, within 1e-6
                // of 23, so it is accepted; 1.12 gives 22.4 and gets this toast.
                UIUtils.makeToast("请输入步长为" + criterion.getInputCriterion().getStep() + "的值");
            } else {
                // Accepted: the stored code is dropped, as for a tap, so the server resolves from
                // the criteria.
                productCode = null;
                inputValue.setText(value);
                JSONObject data = maps.get(firstList.get(firstPosition).getCode());
                // The group's entry before this input (null if none), put back on a conflict.
                reObj = data;
                reTypeId = typeId;
                try {
                    if (data == null) {
                        data = new JSONObject();
                        data.put("GroupCode", firstList.get(firstPosition).getCode());
                        data.put("GroupId", firstList.get(firstPosition).getId());
                        // Typed values are always sent with IsSpecial false.
                        data.put("IsSpecial", false);
                        data.put("Value", value);
                        maps.put(data.getString("GroupCode"), data);
                    } else {
                        // Replaced with a copy, so reObj still holds the unchanged entry to put
                        // back on a conflict.
                        data = new JSONObject(data.toString());
                        data.put("Value", value);
                        maps.put(data.getString("GroupCode"), data);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JSONArray jsonArray = new JSONArray();
                for (Map.Entry<String, JSONObject> entry : maps.entrySet()) {
                    jsonArray.put(entry.getValue());
                }
                getSeleteType(jsonArray);
                // Hides the soft keyboard only after a submitted value, so it stays open after a
                // rejection toast.
                InputMethodManager imm = (InputMethodManager) UIUtils.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive() && getActivity().getCurrentFocus() != null) {
                    if (getActivity().getCurrentFocus().getWindowToken() != null) {
                        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts only while started, so UpdateProduct events posted while stopped are
        // not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Lets other screens push a Product; it rebuilds the lists exactly as a server reply would.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void initData(UpdateProduct event) {
        initData(event.getProduct());
    }

    private void initData(Product mProduct) {
        // An empty type list marks an error reply. The message is shown, the lists are not
        // rebuilt, and only a conflict message rolls back the last change.
        if (mProduct.getFilter().getTypeCriterion().size() == 0) {
            if (!StringUtil.isEmpty(mProduct.getError())) {
                UIUtils.makeToast(mProduct.getError());
                if (mProduct.getError().contains("冲突")) {
                    try {
                        // An error mentioning 冲突 puts back the tapped group's entry from before the
                        // tap (or drops the group if it had none), so the rejected tap does not
                        // change what is sent next time. A refused type goes back to the one before.
                        typeId = reTypeId;
                        if (reObj != null) maps.put(reObj.getString("GroupCode"), reObj);
                        else maps.remove(firstList.get(firstPosition).getCode());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                UIUtils.makeToast("数据发生错误!");
            }
            return;
        }
        //编码列表
        codesList = mProduct.getProduct().getCodes();
        //类型分组,作为第一个数据源添加到 firstList
        Product.Filter.BasicCriteriaGroups typeBasicCriteriaGroups = new Product.Filter.BasicCriteriaGroups();
        // The type group is built on the client from TypeCriterion, with code TYPE and anchor 1,
        // and always sits at index 0.
        typeBasicCriteriaGroups.setName("类型");
        typeBasicCriteriaGroups.setCode("TYPE");
        typeBasicCriteriaGroups.setDisabled(false);
        typeBasicCriteriaGroups.setParamImage(mProduct.getFilter().getTypeCriteriaGroupImageUrl());
        typeBasicCriteriaGroups.setAnchorSequenceNumber(1);
        if (!StringUtil.isEmpty(typeBasicCriteriaGroups.getParamImage()) && typeBasicCriteriaGroups.getParamImage().contains(".png")) {
            // The type group's image loads here only while it is the current group; other groups
            // load their images when selected.
            if (firstPosition == 0) {
                Glide.with(getActivity())
                        .load(new GlideUrl(typeBasicCriteriaGroups.getParamImage(), new LazyHeaders.Builder()
                                .addHeader("Referer", "https://customer.shop.example/")
                                .build()))
                        .into(img);
                img.setVisibility(View.VISIBLE);
            }
        }
        List<Product.Criterion> list = new ArrayList<>();
        for (Product.TypeCriterion typeCriterion : mProduct.getFilter().getTypeCriterion()) {
            // The last checked type wins. If none is checked, typeId keeps its previous value.
            if (typeCriterion.isChecked()) {
                typeId = typeCriterion.getId();
            }
            Product.Criterion criterion = new Product.Criterion();
            criterion.setId(typeCriterion.getId());
            criterion.setName(typeCriterion.getName());
            // Type criteria use their id, written as a string, as their value.
            criterion.setValue("" + typeCriterion.getId());
            criterion.setIsSpecial(false);
            criterion.setChecked(typeCriterion.isChecked());
            list.add(criterion);
        }
        typeBasicCriteriaGroups.setCriterion(list);
        // Cleared in place before the rebuild; the adapters receive the finished list only when
        // the posted runnable runs.
        firstList.clear();
        //添加第一个数据源
        firstList.add(0, typeBasicCriteriaGroups);
        //添加后面的数据源
        for (Product.Filter.BasicCriteriaGroups basicCriteriaGroups : mProduct.getFilter().getBasicCriteriaGroups()) {
            firstList.add(basicCriteriaGroups);
        }
        if (mProduct.getFilter().getAppendCriteriaGroups().size() != 0) {
            // The header row has only a name: no code, no criteria and no anchor. The click
            // handler and FirstAdapter both stop early on it.
            Product.Filter.BasicCriteriaGroups criteriaGroups = new Product.Filter.BasicCriteriaGroups();
            criteriaGroups.setName("追加工设定");
            firstList.add(criteriaGroups);
            for (Product.AppendCriteriaGroups item : mProduct.getFilter().getAppendCriteriaGroups()) {
                Product.Filter.BasicCriteriaGroups basicCriteriaGroups = new Product.Filter.BasicCriteriaGroups();
                basicCriteriaGroups.setId(item.getId());
                basicCriteriaGroups.setName(item.getName());
                basicCriteriaGroups.setCode(item.getCode());
                basicCriteriaGroups.setParamImage(item.getParamImage());
                basicCriteriaGroups.setAnchorSequenceNumber(item.getAnchorSequenceNumber());
                basicCriteriaGroups.setCriterion(item.getCriterion());
                basicCriteriaGroups.setInputCriterion(item.getInputCriterion());
                firstList.add(basicCriteriaGroups);
            }

        }

        // Each group with an input criterion gets a synthetic first row that carries the
        // InputCriterion. That row is checked when the server holds an input value, and its name
        // and value are that value. Such groups must already have a non-null criterion list.
        for (int i = 0; i < firstList.size(); i++) {
            if (firstList.get(i).getInputCriterion() != null) {
                Product.Criterion criterion = new Product.Criterion();
                criterion.setInputCriterion(firstList.get(i).getInputCriterion());
                criterion.setIsSpecial(false);
                if (StringUtil.isEmpty(firstList.get(i).getInputCriterion().getInputValue())) {
                    criterion.setChecked(false);
                } else {
                    criterion.setChecked(true);
                }
                criterion.setName(firstList.get(i).getInputCriterion().getInputValue());
                criterion.setValue(firstList.get(i).getInputCriterion().getInputValue());
                firstList.get(i).getCriterion().add(0, criterion);
            }
        }
        //如果超过分类的数目,那么重置为0
        if (firstPosition >= firstList.size()) {
            firstPosition = 0;
        }
        //添加选中数据到容器
        for (Product.Filter.BasicCriteriaGroups basicCriteriaGroups : mProduct.getFilter().getBasicCriteriaGroups()) {
            String code = basicCriteriaGroups.getCode();
            int groupId = basicCriteriaGroups.getId();
            for (Product.Criterion criterion : basicCriteriaGroups.getCriterion()) {
                if (criterion.isChecked()) {
                    JSONObject data = new JSONObject();
                    try {
                        data.put("GroupCode", code);
                        data.put("GroupId", groupId);
                        data.put("IsSpecial", criterion.isIsSpecial());
                        data.put("Value", criterion.getValue());
                        maps.put(data.getString("GroupCode"), data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                // All three lists are swapped in one posted step, so the right list always belongs
                // to the clamped firstPosition.
                codesAdapter.setNewData(codesList);
                firstAdapter.setNewData(firstList);
                secondAdapter.setNewData(firstList.get(firstPosition).getCriterion());
            }
        });
    }

    /**
     * Strip of product-code segments. Each segment shows its separator plus its code, or an empty
     * tag, and the segments sharing the current group's anchor are drawn in red.
     */
    private class CodesAdapter extends BaseQuickAdapter<Product.Products.Codes, BaseViewHolder> {
        private CodesAdapter(int layoutResId, List<Product.Products.Codes> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Product.Products.Codes item) {
            // The conditional setters below never reset colours, backgrounds or visibility.
            // Keeping the holders out of recycling stops a row from inheriting another row's
            // styling; the other two adapters do the same.
            helper.setIsRecyclable(false);
            helper.addOnClickListener(R.id.view);
            if (!StringUtil.isEmpty(item.getCriteriaCode())) {
                helper.setText(R.id.code, item.getSeparator() + item.getCriteriaCode());
            } else {
                helper.setBackgroundRes(R.id.code, R.drawable.tag_empty);
            }
            // Segments with anchor 0 hide their number but still get its text.
            if (item.getAnchorSequenceNumber() == 0) {
                helper.setVisible(R.id.serial_number, false);
            }
            helper.setText(R.id.serial_number, String.valueOf(item.getAnchorSequenceNumber()));
            //如果超过分类的数目,那么重置为0
            if (firstPosition >= firstList.size()) {
                firstPosition = 0;
            }
            // Example: when the current group has anchor 3, every segment anchored 3 is
            // highlighted, red text when it has a code and a red empty tag otherwise.
            if (firstList.get(firstPosition).getAnchorSequenceNumber() == item.getAnchorSequenceNumber()) {
                if (!StringUtil.isEmpty(item.getCriteriaCode())) {
                    helper.setTextColor(R.id.code, Color.RED);
                } else {
                    helper.setBackgroundRes(R.id.code, R.drawable.tag_empty_red);
                }
            }
        }
    }

    /**
     * Group list. Each row shows a number, the group name and the selected value, with the current
     * position highlighted.
     */
    private class FirstAdapter extends BaseQuickAdapter<Product.Filter.BasicCriteriaGroups, BaseViewHolder> {
        private FirstAdapter(int layoutResId, List<Product.Filter.BasicCriteriaGroups> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Product.Filter.BasicCriteriaGroups item) {
            helper.setIsRecyclable(false);
            helper.addOnClickListener(R.id.first_view);
            //判断当前列表数据是否为 追加工设定
            if (item.getName().equals("追加工设定")) {
                helper.setBackgroundColor(R.id.first_view, Color.BLACK);
                helper.setTextColor(R.id.name, Color.WHITE);
                helper.setVisible(R.id.num, false);
                helper.setVisible(R.id.selected_data, false);
                helper.setVisible(R.id.divider, false);
            } else {
                //高亮当前选中的position
                if (firstPosition == helper.getLayoutPosition()) {
                    helper.setBackgroundRes(R.id.first_view, R.drawable.bg_item_chose_white);
                }
            }
            helper.setText(R.id.name, item.getName());
            //显示当前分组选中的条件
            if (item.getCriterion() == null) return;
            // Shows the anchor number, or position plus one when the anchor is 0. Example: a group
            // at index 4 with anchor 0 is numbered 5.
            helper.setText(R.id.num, String.valueOf((item.getAnchorSequenceNumber() == 0) ? helper.getPosition() + 1 : item.getAnchorSequenceNumber()));
            // Only the first checked criterion is shown, in blue.
            for (Product.Criterion criterion : item.getCriterion()) {
                if (criterion.isChecked()) {
                    helper.setText(R.id.selected_data, criterion.getName());
                    helper.setTextColor(R.id.selected_data, Color.parseColor("#337ddd"));
                    break;
                }
            }
            // A disabled group always shows its first criterion in grey, overriding any checked
            // value shown above.
            if (item.isDisabled() && !item.getCriterion().isEmpty()) {
                helper.setText(R.id.selected_data, item.getCriterion().get(0).getName());
                helper.setTextColor(R.id.selected_data, Color.parseColor("#444444"));
            }
        }
    }

    /**
     * Value list for the current group. Checked values are red, values of a disabled group are
     * grey, and an input criterion renders as an edit field with its range.
     */
    private class SecondAdapter extends BaseQuickAdapter<Product.Criterion, BaseViewHolder> {
        private SecondAdapter(int layoutResId, List<Product.Criterion> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final Product.Criterion item) {
            helper.setIsRecyclable(false);
            helper.addOnClickListener(R.id.name);
            helper.setText(R.id.name, item.getName());
            if (item.isChecked()) {
                helper.setTextColor(R.id.name, Color.RED);
                helper.setBackgroundColor(R.id.divider, Color.RED);
            }
            // Greyed because taps on a disabled group's values are ignored by the click handler.
            if (firstList.get(firstPosition).isDisabled()) {
                helper.setTextColor(R.id.name, Color.GRAY);
            }
            if (item.getInputCriterion() != null) {
                //是输入框时显示输入布局并隐藏文本
                helper.setVisible(R.id.input_layout, true);
                helper.setText(R.id.input_value, item.getInputCriterion().getInputValue());
                helper.setVisible(R.id.name, false);
                // A fractional step gets the decimal keyboard and raw doubles in the hint; a whole
                // step is printed as ints. Example: min 10, max 200, step 5, unit mm gives
                // [10~200/5mm]; step 0.5 gives [10.0~200.0/0.5mm].
                if (item.getInputCriterion().getStep() % 1 != 0) {
                    ((EditText) (helper.getView(R.id.input_value))).setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    helper.setText(R.id.unit, "[" + item.getInputCriterion().getMinRangeValue() + "~" + item.getInputCriterion().getMaxRangeValue() + "/" + item.getInputCriterion().getStep() + item.getInputCriterion().getUnitName() + "]");
                } else {
                    helper.setText(R.id.unit, "[" + (int) item.getInputCriterion().getMinRangeValue() + "~" + (int) item.getInputCriterion().getMaxRangeValue() + "/" + (int) item.getInputCriterion().getStep() + item.getInputCriterion().getUnitName() + "]");
                }
            }
            final EditText inputValue = helper.getView(R.id.input_value);
            if (inputValue.getVisibility() == View.VISIBLE) {
                inputValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // Only the Done action submits. Returning false leaves the default editor
                        // handling in place.
                        if (EditorInfo.IME_ACTION_DONE == actionId) {
                            getSeleteType(inputValue, item);
                        }
                        return false;
                    }
                });
                // The list holds one touch listener, so each bind replaces it and only the input
                // row bound last submits on touches anywhere in the list.
                rvSecond.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (inputValue.isFocused()) {
                            getSeleteType(inputValue, item);
                        }
                        return false;
                    }
                });
                // A tap beside the field submits it only while it is being edited.
                helper.setOnTouchListener(R.id.input_layout, new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (inputValue.isFocused()) {
                            getSeleteType(inputValue, item);
                        }
                        return false;
                    }
                });
            }
        }
    }
}
