package com.dordavio.blueprint.rewrite.core
