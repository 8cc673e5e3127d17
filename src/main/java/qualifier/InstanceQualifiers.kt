package qualifier

import app.qualifier.MultitonInstanceQualifier

// The qualifier of one instance of a multi definition: the base qualifier joined with the values
// of the parameters the instance was created with. The dependency files name it in these ways.

typealias InstanceQualifier = MultitonInstanceQualifier

typealias ParametersQualifier = MultitonInstanceQualifier

typealias ParametrizedQualifier = MultitonInstanceQualifier

typealias InstanceContext = MultitonInstanceQualifier
