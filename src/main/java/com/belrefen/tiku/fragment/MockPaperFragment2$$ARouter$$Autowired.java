/*
 * Injects ARouter-routed dependencies into a MockPaperFragment2: inject casts the target and sets
 * its pointsConvertService from whatever the "/service/points/convert" route provides.
 */
package com.belrefen.tiku.fragment;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.arouter.service.BounsPointsConvertIService;

public class MockPaperFragment2$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        MockPaperFragment2 substitute = (MockPaperFragment2)target;
        // If the provider at that path is not a BounsPointsConvertIService, this cast throws
        // ClassCastException.
        substitute.pointsConvertService = (BounsPointsConvertIService)ARouter.getInstance().build("/service/points/convert").navigation();
    }
}
