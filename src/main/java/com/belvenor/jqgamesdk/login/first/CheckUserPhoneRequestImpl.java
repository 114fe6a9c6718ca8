/*
 * Asks the server whether a phone number is registered: RequestFactory turns the number into
 * request parameters, and those go with the caller's Observer to the shared RetrofitUtils
 * instance.
 */
package com.belvenor.jqgamesdk.login.first;

import com.belvenor.jqgamesdk.bean.result.ResultCheckUserPhoneBody;
import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.utils.RetrofitUtils;
import com.belvenor.jqgamesdk.utils.RequestFactory;

import io.reactivex.Observer;

public class CheckUserPhoneRequestImpl implements CheckUserPhoneRequest {

    @Override
    public void checkUserPhone(String phone, Observer<ResultContent<ResultCheckUserPhoneBody>> responseObserver) {
        RetrofitUtils.getInstance().checkUserPhone(RequestFactory.getInstance().buildCheckPhoneParams(phone), responseObserver);
    }

}
