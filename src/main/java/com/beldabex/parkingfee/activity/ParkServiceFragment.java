/*
 * Fragment with the service menu. Every tap is first gated on stored login credentials: without
 * both a phone number and a password, LoginActivity opens instead. Logged-in taps open the
 * matching screen. The invoice item is the exception: it requests the stored invoice address from
 * the server, and the handler saves the reply into settings before choosing which invoice screen
 * to open.
 */
package com.beldabex.parkingfee.activity;

import com.beldabex.parkingfee.http.HttpUrl;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beldabex.parkingfee.R;
import com.beldabex.parkingfee.activity.parking.FastParkActivity1;
import com.beldabex.parkingfee.activity.service.BackPayActivity;
import com.beldabex.parkingfee.activity.service.BillDetailsActivity;
import com.beldabex.parkingfee.activity.service.InvoiceGetActivity;
import com.beldabex.parkingfee.activity.service.InvoiceShowActivity;
import com.beldabex.parkingfee.activity.service.RechargeActivity;
import com.beldabex.parkingfee.activity.service.RefundActivity;
import com.beldabex.parkingfee.activity.service.StopRecordingActivity;
import com.beldabex.parkingfee.activity.service.ViolationRecordsActivity;
import com.beldabex.parkingfee.db.SettingPreferences;
import com.beldabex.parkingfee.http.HttpResponseHandler;
import com.beldabex.parkingfee.http.RequstClient;
import com.beldabex.parkingfee.http.ResultHandler;
import com.beldabex.parkingfee.http.mode.ResModifPay;
import com.beldabex.parkingfee.view.PromptDialog;

public class ParkServiceFragment extends Fragment implements View.OnClickListener{

    private SettingPreferences spf;

    private PromptDialog promptdialog = null;

    /**
     * Receives the invoice-address reply started by requestInvoiceAddress; request id 0 comes back
     * as msg.arg1.
     */
    private ResultHandler handler=new ResultHandler(getActivity()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The reply arrives asynchronously, so the activity is checked because the fragment
            // may have been detached meanwhile; getActivity() is used below for preferences and
            // intents.
            if (msg.what == RESPONSE_SUCCESS && msg.arg1 == 0 && getActivity() != null){
                ResModifPay res=(ResModifPay)msg.obj;
                SettingPreferences setp=new SettingPreferences(ParkServiceFragment.this.getActivity());
                // The address fields are stored before either screen opens, so the next screen can
                // read them from settings.
                setp.setInvoice(res.data.RecipientPhone,
                        res.data.RecipientAddress,
                        res.data.InvoiceRecipient,
                        res.data.InvoiceTitle);
                // Only "0" opens InvoiceShowActivity; any other value opens InvoiceGetActivity.
                if(res.data.IfCheckInMail.equals("0")){
                    Intent intent=new Intent(ParkServiceFragment.this.getActivity(),InvoiceShowActivity.class);
                    ParkServiceFragment.this.startActivity(intent);
                }else{
                    ParkServiceFragment.this.startActivity(new Intent(ParkServiceFragment.this.getActivity(),InvoiceGetActivity.class));
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The third argument false leaves attaching the view to the container, which the fragment
        // system does itself.
        return inflater.inflate(R.layout.frag_service, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initView(View v) {
        v.findViewById(R.id.accout_item).setOnClickListener(this);
        v.findViewById(R.id.illegal_item).setOnClickListener(this);
        v.findViewById(R.id.stop_item).setOnClickListener(this);
        v.findViewById(R.id.refund).setOnClickListener(this);
        v.findViewById(R.id.recharge_item).setOnClickListener(this);
        v.findViewById(R.id.renew_item).setOnClickListener(this);
        v.findViewById(R.id.backpay_item).setOnClickListener(this);
        v.findViewById(R.id.invoice_item).setOnClickListener(this);
        // spf is created here, once the view exists; onClick reads it and only runs after this
        // point.
        spf=new SettingPreferences(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners are attached only after the layout is inflated, since initView looks up views
        // inside it.
        initView(view);
    }

    @Override
    public void onClick(View v) {
        // Both values must be non-empty, so a stored phone without a password still sends the user
        // to log in, whatever item was tapped.
        if(spf.getUserPhoneNumber().equals("") || spf.getPassword().equals("")){
            startActivity(new Intent(getActivity(),LoginActivity.class));
        }else{
            switch (v.getId()) {
                case R.id.prompt_sub:
                    promptdialog.dismiss();
                    promptdialog = null;
                    break;
                case R.id.accout_item:
                    startActivity(new Intent(getActivity(),BillDetailsActivity.class));
                    break;
                case R.id.illegal_item:
                    startActivity(new Intent(getActivity(),ViolationRecordsActivity.class));
                    break;
                case R.id.stop_item:
                    startActivity(new Intent(getActivity(),StopRecordingActivity.class));
                    break;
                case R.id.refund:
                    startActivity(new Intent(getActivity(),RefundActivity.class));//退款
                    break;
                case R.id.recharge_item:
                    startActivity(new Intent(getActivity(),RechargeActivity.class));//充值页面
                    break;

                case R.id.renew_item:
                    startActivity(new Intent(getActivity(),FastParkActivity1.class));//快速停车
                    break;
                case R.id.backpay_item:
                    startActivity(new Intent(getActivity(),BackPayActivity.class));
                    break;
                case R.id.invoice_item:
                    // The park number from settings is passed as parkuserid; the invoice screens
                    // open only from the handler, after the reply is in.
                    requestInvoiceAddress(new SettingPreferences(getActivity()).getParkNo());
                    break;
            }
        }
    }

    private void requestInvoiceAddress(String parkuserid){
        // The id is appended without encoding; the reply is parsed as ResModifPay.
        String url = HttpUrl.Server_Url + "/Index.aspx?versontype=1&t=member&method=getinvoiceaddress"+"&parkuserid=" +parkuserid;
        RequstClient.get(getActivity(), url, new HttpResponseHandler(getActivity(), handler,0, new ResModifPay()));
    }
}
