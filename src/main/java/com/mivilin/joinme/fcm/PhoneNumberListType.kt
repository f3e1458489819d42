package com.mivilin.joinme.fcm

import com.mivilin.joinme.TypeTokenBase

// Gson type for the phone number list: a list of string rows.
class PhoneNumberListType : TypeTokenBase<ArrayList<ArrayList<String>>>()
