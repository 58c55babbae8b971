package pl.edu.velvaro.mobilny.units

import pl.edu.velvaro.mobilny.base.ModelCollection

/**
 * Collection of UnitModel items, with all behaviour inherited from ModelCollection.
 */
class UnitModuleModel : ModelCollection<UnitModel>()
