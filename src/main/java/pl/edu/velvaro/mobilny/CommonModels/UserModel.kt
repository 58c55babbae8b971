package pl.edu.velvaro.mobilny.CommonModels

/** The signed-in user [model.UserModel] under the name this package's importers use. */
typealias UserModel = model.UserModel
