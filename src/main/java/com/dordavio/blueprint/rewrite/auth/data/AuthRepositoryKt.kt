package com.dordavio.blueprint.rewrite.auth.data
