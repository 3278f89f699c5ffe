// Stand-in for the AppLovin SDK's com.applovin.mediation.adapter.parameters: the type the SDK glue names.
package com.applovin.mediation.adapter.parameters

interface MaxAdapterResponseParameters
