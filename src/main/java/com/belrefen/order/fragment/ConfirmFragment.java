/*
 * Shows an order confirmation page for the current zhibo item from ZhiboManager or, failing that,
 * the paper info in OrderState, and builds a PayInfo from it. The confirm button runs
 * confirmOrder, which checks the buyer fields and the optional invoice fields, then starts a
 * PayTask. onTaskResult receives the order result and, on success, hands the returned order info
 * to AlipayPayment. onPayStatus receives the Alipay outcome and marks the purchase as paid in
 * AppState and ZhiboManager. The numeric price set when PayInfo is built is reused for analytics
 * after payment.
 */
package com.belrefen.order.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.account.model.AccountManager;
import com.belrefen.common.framework.AbsTitledFragment;
import com.belrefen.common.framework.TaskCodes;
import com.belrefen.app.analytics.Analytics;
import com.belrefen.common.util.AppUtil;
import com.belrefen.order.core.OrderState;
import com.belrefen.order.model.PaperInfo;
import com.belrefen.order.task.PayTask;
import com.belrefen.pay.channel.AlipayPayment;
import com.belrefen.pay.model.PayInfo;
import com.belrefen.util.AppState;
import com.belrefen.util.task.TaskCallback;
import com.belrefen.zhibo.data.ZhiboManager;
import com.belrefen.zhibo.model.ZhiboItem;
import com.ixberix.tiku.cpa.R;

public class ConfirmFragment extends AbsTitledFragment implements CompoundButton.OnCheckedChangeListener,
		AlipayPayment.PayListener, TaskCallback {

	/**
	 * Payment channel code passed to PayTask; confirmOrder only ever submits with this Alipay
	 * value.
	 */
	private static final short ALIPAY_TYPE = 1;

	private TextView titleText2;
	private EditText phoneEditText, nameEditText,  invoiceTitleEditText,
			receiveNameEditText, receivePhoneEditText, addressEditText, postcodeEditText,
			remarkEditText;
	private TextView priceText, totalPriceText;

	private ImageView coverImage;

	private View couponViews;

	private CheckBox useCouponCheckBox, invoiceCheckBox;
	private View invoiceContainer, couponContainer;
    private EditText locationEditText;

    /**
     * Built in initViews by one of the fill methods. It stays null when there is neither a zhibo
     * item nor paper info, and then confirmOrder does nothing.
     */
    private PayInfo payInfo;
	/**
	 * Held while an order request is in flight and cleared after its result is handled, so
	 * onTaskResult ignores results that arrive when no task is held.
	 */
	private PayTask payTask;
	/**
	 * Numeric price copied from the product when PayInfo is built; onPayStatus logs it in
	 * hundredths.
	 */
	private double price;

	@Override
	public void initViews() {

		setTitle(R.string.pay_order_detail);
		createBackButton();

		coverImage = (ImageView) contentView.findViewById(R.id.videoCover);
		titleText2 = (TextView) contentView.findViewById(R.id.tv_title);
		priceText = (TextView) contentView.findViewById(R.id.priceText);
		totalPriceText = (TextView) contentView.findViewById(R.id.totalPriceText);
		couponViews = contentView.findViewById(R.id.ll_coupon_views);
		couponViews.setVisibility(View.GONE);

		phoneEditText = (EditText) contentView.findViewById(R.id.phoneEditText);
		phoneEditText.setText(AccountManager.getInstance().getPhone());
        locationEditText = (EditText) contentView.findViewById(R.id.et_location);
		nameEditText = (EditText) contentView.findViewById(R.id.nameEditText);
		nameEditText.setText(AccountManager.getInstance().getUserName());

		invoiceTitleEditText = (EditText) contentView.findViewById(R.id.taitouEditText);
		receiveNameEditText = (EditText) contentView.findViewById(R.id.et_receive_name);
		receivePhoneEditText = (EditText) contentView.findViewById(R.id.phoneEditText2);
		addressEditText = (EditText) contentView.findViewById(R.id.addressEditText);
		postcodeEditText = (EditText) contentView.findViewById(R.id.postcodeEditText);
		remarkEditText = (EditText) contentView.findViewById(R.id.remarkEditText);

		contentView.findViewById(R.id.confrimOrderBtn).setOnClickListener(this);
		couponContainer = contentView.findViewById(R.id.llUseCoupons);
		invoiceContainer = contentView.findViewById(R.id.invoiceContainer);
		couponContainer.setVisibility(View.GONE);
		invoiceContainer.setVisibility(View.GONE);

		useCouponCheckBox = (CheckBox) contentView.findViewById(R.id.useCouponCheckBox);
		useCouponCheckBox.setChecked(false);
		useCouponCheckBox.setOnCheckedChangeListener(this);

		invoiceCheckBox = (CheckBox) contentView.findViewById(R.id.invoiceCheckBox);
		invoiceCheckBox.setChecked(false);
		invoiceCheckBox.setOnCheckedChangeListener(this);

		// A selected zhibo item takes precedence over the paper info. If both are missing, the
		// title and prices stay empty and no PayInfo is made.
		ZhiboItem item = ZhiboManager.getInstance().currentItem;
		// These local strings shadow the price field; the numeric field is set inside the fill
		// methods instead.
		String price = "", title = "";
		if (item != null) {
			fillFromZhibo(item);
			price = item.price + "";
			title = item.title;
			Glide.with(this).load(item.coverUrl).placeholder(cn.udesk.R.drawable.loading_pic).into(coverImage);
		} else {
			PaperInfo info = OrderState.getInstance().paperInfo;
			if (info != null) {
				fillFromOrder(info);
				title = info.title;
				price = info.price + "";
				Glide.with(this).load(info.coverUrl).placeholder(R.drawable.paper_default).into(coverImage);
			}
		}
		titleText2.setText(title);
		priceText.setText(price);
		// The total is shown equal to the unit price. confirmOrder reads the price back from
		// priceText, not from totalPriceText.
		totalPriceText.setText(price);

	}

	private void fillFromOrder(PaperInfo info) {
		payInfo = new PayInfo();
		// Paper orders use type 2 and zhibo items use type 1; the value travels to PayTask inside
		// PayInfo.
		payInfo.type = 2;
		payInfo.productId = info.id;
		payInfo.priceText = info.price + "";
		// The chained assignment keeps the field used for analytics equal to the price put in
		// PayInfo.
		price = payInfo.price = info.price;
		payInfo.productName = info.title;
		payInfo.productDesc = info.description;
	}

	private void fillFromZhibo(ZhiboItem item) {
		payInfo = new PayInfo();
		payInfo.type = 1;
		payInfo.productId = item.id;
		payInfo.priceText = item.price + "";
		price = payInfo.price = item.price;
		payInfo.productName = item.title;
		payInfo.productDesc = item.description;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.od_fm_confirm;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// The back button in the title bar hides the keyboard before closing the page.
		case cn.udesk.R.id.gen_btn_topleft:
			AppUtil.hideKeyboard(context);
			closePage();
			break;

		case R.id.confrimOrderBtn:
			confirmOrder();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks the form in a fixed order and stops at the first failure with a message, then starts
	 * the pay request. Every input is trimmed first, so the length limits ignore surrounding
	 * spaces.
	 */
	private void confirmOrder() {
		String price = priceText.getText().toString().trim();

		String phone = phoneEditText.getText().toString().trim();
		String name = nameEditText.getText().toString().trim();

		String taitou = invoiceTitleEditText.getText().toString().trim();
		String receiveName = receiveNameEditText.getText().toString().trim();
		String receivePhone = receivePhoneEditText.getText().toString().trim();
		String address = addressEditText.getText().toString().trim();
		String postcode = postcodeEditText.getText().toString().trim();
		String remarks = remarkEditText.getText().toString().trim();
        String location = locationEditText.getText().toString().trim();

		// Without product data there is nothing to submit, so the click is ignored without a
		// message.
		if (payInfo == null) {
			return;
		}

		// Name and phone are written before they are checked, so a rejected attempt still leaves
		// them in PayInfo; the next attempt overwrites them.
		payInfo.userName = name;
		payInfo.phone = phone;
		if (name.length() < 1) {
			showToast(R.string.ac_input_username);
			return;
		}

		if (phone.length() < 1) {
			showToast(R.string.ac_err_phone_is_notnull);
			return;
		} else if (!AppUtil.isPhoneNumber(phone)) {
			showToast(R.string.ac_err_phone);
			return;
		}

		// Invoice fields are checked and copied only when the invoice box is ticked; receiver
		// phone and postcode are copied without checks. For example, an address of "Room 1" (6
		// characters) passes the 5 to 60 limit, while a one-letter receiver name is rejected.
		if (invoiceCheckBox.isChecked()) {

			if (taitou.length() < 2) {
				showMessage(getString(R.string.bill_request));
				return;
			}

			if (receiveName.length() < 2 || receiveName.length() > 15) {
				showToast(R.string.text_recipients_name);
				return;
			}

            if (location.length() <= 0) {
                showMessage(getString(R.string.choose_right_area));
                return;
            }

			if (address.length() < 5 || address.length() > 60) {
				showToast(R.string.text_recipients_address);
				return;
			}

			payInfo.invoiceTitle = taitou;
			payInfo.receiverName = receiveName;
			payInfo.receiverPhone = receivePhone;
			payInfo.address = address;
			payInfo.remark = remarks;
            payInfo.area = location;
			payInfo.postcode = postcode;

		}

		// A zero price ends the flow here without starting a payment. The string was written by
		// initViews from the product price.
		if (Double.parseDouble(price) == 0) {
			return;
		}

		// Alipay is detected by its app package name. Without it the user gets a toast and no
		// order request is made.
		if(AppUtil.isAppInstalled(context, "com.eg.android.AlipayGphone")){
			showProgress();
			// The invoice flag is passed separately, so the request knows whether the invoice
			// fields in PayInfo apply.
			payTask = new PayTask(this, payInfo, invoiceCheckBox.isChecked(), ALIPAY_TYPE);
			payTask.start();
		}else{
			showToast(R.string.pay_not_install_alipay);
		}
	}

	/**
	 * The result packs a task id and a status, read back through TaskCodes; only task id 1 is
	 * handled.
	 */
	@Override
	public void onTaskResult(short result) {

		short code = TaskCodes.getStatus(result);

		switch (TaskCodes.getTaskId(result)) {
		case 1:
			hideProgress();
			if (payTask == null) {
				return;
			}
			switch (code) {
			// Status 0 means the order was placed. The order info returned by PayTask goes to
			// AlipayPayment, whose outcome comes back through onPayStatus.
			case 0:
				// 下单成功，调起支付宝支付

				AlipayPayment alipayPayment = new AlipayPayment(context);
				alipayPayment.pay(payInfo.productName, payInfo.productName, payInfo.price+"", payTask.orderInfo, this);
				break;

			// 4096 shows the message stored on the task, and 8192 shows the logout toast and posts
			// event 100. Any other status is reported as a network error.
			case 4096:
				showMessage(payTask.message);
				break;

			case 8192:
				showToast(cn.udesk.R.string.gen_logout);
				postEvent((short) 100);
				break;
			default:
				showToast(cn.udesk.R.string.gen_network_error);
			}
			// Dropping the task after any status makes a repeated result fall into the null check
			// above.
			payTask = null;
			break;

		default:
			break;
		}

	}

	/**
	 * Each box shows or hides its own container. Both start unchecked and hidden in initViews, so
	 * the views stay in step.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		if (buttonView.getId() == R.id.useCouponCheckBox) {
			if (isChecked)
				couponContainer.setVisibility(View.VISIBLE);
			else
				couponContainer.setVisibility(View.GONE);
		}

		if (buttonView.getId() == R.id.invoiceCheckBox) {
			if (isChecked)
				invoiceContainer.setVisibility(View.VISIBLE);
			else
				invoiceContainer.setVisibility(View.GONE);
		}
	}

	@Override
	public void cancelTasks() {

		// Cancels any in-flight order request, then calls release on ZhiboManager.
		AppUtil.cancelTasks(payTask);
		ZhiboManager.release();
	}

	@Override
	public void onPayStatus(int errCode) {
		// Code 0 is success, 1 submitted and 2 failed; any other code shows nothing.
		switch (errCode) {
		case 0:
			
			Analytics.logEvent(context, "Buy");
			// Income is logged in hundredths of the price, so 25.5 becomes 2550.
			Analytics.logValue(context, "TotalIncome", (int)(price*100));
			
			// 各渠道支付成功

			AppState.getInstance().paperPaid = true;

			// Both flags are set because this page sells either kind of product.
			ZhiboManager.getInstance().paid = true;
			showMessage(getString(R.string.pay_success));
			closePage();
			break;

		case 1:

			showMessage(getString(R.string.pay_submit));
			break;

		case 2:
			showMessage(getString(R.string.pay_fail));
			break;

		}
	}

	@Override
	public void onVisibleChanged(boolean isVisibleToUser) {

	}

}
