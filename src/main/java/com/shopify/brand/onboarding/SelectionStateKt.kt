package com.shopify.brand.onboarding
