package com.valsaza.midolo.models.dtos;

import com.valsaza.core.syncoffline.BaseSyncDto;

/**
 * Base of the app's tables, which are all synced.
 */
public class BaseDto extends BaseSyncDto {
}
