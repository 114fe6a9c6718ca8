package com.belvenor.jqgamesdk.login.phone;

import com.belvenor.jqgamesdk.bean.result.ResultCheckUserPhoneBody;
import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.utils.RetrofitUtils;
import com.belvenor.jqgamesdk.utils.RequestFactory;

import io.reactivex.Observer;

public class PhoneLoginModelImpl implements PhoneLoginModel {
    @Override
    public void checkUserPhone(String phoneNum, Observer<ResultContent<ResultCheckUserPhoneBody>> subscriber) {
        // RequestFactory builds the request params from the number, and the subscriber gets the server
        // result unchanged.
        RetrofitUtils.getInstance().checkUserPhone(RequestFactory.getInstance().buildCheckPhoneParams(phoneNum), subscriber);
    }
}
