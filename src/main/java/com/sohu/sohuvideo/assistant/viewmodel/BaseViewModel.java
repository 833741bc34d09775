/*
 * Empty ViewModel base that adds only an explicit no-argument constructor.
 */
package com.sohu.sohuvideo.assistant.viewmodel;

import androidx.lifecycle.ViewModel;

public class BaseViewModel extends ViewModel {
    public BaseViewModel() {
        super();
    }

}
