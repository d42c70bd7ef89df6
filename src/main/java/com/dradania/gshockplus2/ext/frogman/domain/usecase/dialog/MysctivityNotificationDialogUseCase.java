/*
 * Holds no state or behavior; its only member is an empty constructor.
 */
package com.dradania.gshockplus2.ext.frogman.domain.usecase.dialog;

public class MysctivityNotificationDialogUseCase {
    public MysctivityNotificationDialogUseCase() {
    }
}
