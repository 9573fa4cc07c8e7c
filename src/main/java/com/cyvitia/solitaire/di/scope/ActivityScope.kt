/*
 * Declares a javax.inject scope annotation that is documented and retained at runtime.
 */
package com.cyvitia.solitaire.di.scope

import javax.inject.Scope

@MustBeDocumented
@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class ActivityScope
