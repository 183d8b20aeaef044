package androidx.databinding;

/**
 * The app-level mapper that DataBindingUtil instantiates. The data-binding compiler generates it in
 * the application; it merges the mapper of com.dordavio.blueprint, which in turn collects the
 * base-adapters mapper through collectDependencies.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.dordavio.blueprint.DataBinderMapperImpl());
  }
}
