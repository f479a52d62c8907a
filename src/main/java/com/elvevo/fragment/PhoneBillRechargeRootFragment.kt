package com.elvevo.fragment

/**
 * The phone bill recharge screen ("tel_charges_view") is the telephone bill recharge screen.
 */
typealias PhoneBillRechargeRootFragment = TelephoneBillRechargeRootFragment
